/*
 * Mutable holder that pairs a packet's bytes with a write-success flag and the UART state step it
 * belongs to.
 */
package hch.slg.bcx.bcxslg.dto;

import hch.slg.bcx.bcxslg.constants.Constants;

public class DataPacketkDto {
    private byte[] mDataPacketBytes;
    private boolean mIsWriteSucess;
    private Constants.UART_STATE mMyStep;

    /**
     * Stores the caller's array by reference, so later changes to that array show here.
     */
    public void setDataPacketBytes(byte[] bytes){mDataPacketBytes = bytes;}
    public byte[] getmDataPacketBytes(){return mDataPacketBytes;}

    public void setWriteSucess(boolean bool){mIsWriteSucess = bool;}
    public boolean getWriteSucess(){return mIsWriteSucess;}

    public void setMyStep(Constants.UART_STATE uartState){mMyStep = uartState;}
    public Constants.UART_STATE getMyStep(){return mMyStep;}


}
