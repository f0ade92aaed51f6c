/*
 * Two flags for payment and receipt support; both are false until set.
 */
package hch.slg.bcx.bcxslg.dto;

public class DeviceSupportDto {
    private boolean isPaymentSuppoort;
    private boolean isRceiptSuppoort;

    public void setPaymentSupport(boolean bool){isPaymentSuppoort = bool;}
    public boolean getPaymentSupport(){ return isPaymentSuppoort;}

    public void setReceiptSupport(boolean bool){isRceiptSuppoort = bool;}
    public boolean getReceiptSupport(){ return isRceiptSuppoort;}
}
