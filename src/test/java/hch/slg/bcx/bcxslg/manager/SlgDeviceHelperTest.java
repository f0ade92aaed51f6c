package hch.slg.bcx.bcxslg.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import hch.slg.bcx.bcxslg.constants.Constants;

public class SlgDeviceHelperTest {

    /** A receipt frame STX C7 ... ETX LRC, LRC = XOR(bytes 1..n-2) | 0x20. */
    private static byte[] receiptFrame(byte... body) {
        byte[] frame = new byte[]{0x02, (byte) 0xC7};
        for (byte b : body) frame = BeaconyxCommManager.append(frame, b);
        frame = BeaconyxCommManager.append(frame, (byte) 0x03);
        byte[] covered = new byte[0];
        for (int i = 1; i < frame.length - 1; i++) covered = BeaconyxCommManager.append(covered, frame[i]);
        return BeaconyxCommManager.append(frame, (byte) (BeaconyxCommManager.calculateLRC(covered) | 0x20));
    }

    @Test
    public void receiptFrameWithItsLrcIsAccepted() {
        byte[] frame = receiptFrame((byte) 0x00, (byte) 0x05, (byte) 0x41, (byte) 0x42);
        assertEquals(Constants.UART_STATE.RECEIPT_SUCESS_STEP,
                SlgDeviceHelper.transformReceiptData(frame, Constants.UART_STATE.RECEIPT_FAIL_STEP));
    }

    @Test
    public void receiptFrameWithBadLrcOrCommandIsRefused() {
        byte[] frame = receiptFrame((byte) 0x00, (byte) 0x05, (byte) 0x41, (byte) 0x42);
        frame[frame.length - 1] ^= 0x01;
        assertEquals(Constants.UART_STATE.RECEIPT_FAIL_STEP,
                SlgDeviceHelper.transformReceiptData(frame, Constants.UART_STATE.RECEIPT_FAIL_STEP));
        byte[] other = receiptFrame((byte) 0x00);
        other[1] = (byte) 0xC6;
        assertEquals(Constants.UART_STATE.RECEIPT_FAIL_STEP,
                SlgDeviceHelper.transformReceiptData(other, Constants.UART_STATE.RECEIPT_FAIL_STEP));
    }

    @Test
    public void checkValidateBytesReadsTheLrcBeforeTheLastByte() {
        // STX A0 00 02 '1' '2' LRC ETX: the LRC covers bytes 1..n-3 and sits at n-2
        byte[] frame = {0x02, (byte) 0xA0, 0x00, 0x02, 0x31, 0x32, 0, 0x03};
        frame[6] = (byte) (BeaconyxCommManager.calculateLRC(new byte[]{(byte) 0xA0, 0x00, 0x02, 0x31, 0x32}) | 0x20);
        assertEquals(Constants.UART_STATE.VALIDATE_AUTH_SUCESS,
                SlgDeviceHelper.checkValidateBytes(frame, Constants.UART_STATE.READY_SUCESS_STEP));
        frame[5] = 0x33;
        assertEquals(Constants.UART_STATE.VALIDATE_AUTH_FAIL,
                SlgDeviceHelper.checkValidateBytes(frame, Constants.UART_STATE.READY_SUCESS_STEP));
    }
}
