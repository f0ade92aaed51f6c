package hch.slg.bcx.bcxslg.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import hch.slg.bcx.bcxslg.constants.Constants;

public class SlgDeviceHelperTest {

    /** A frame STX A0 ... ETX LRC built as the SDK builds its own: LRC = XOR(the bytes between STX and ETX) | 0x20. */
    private static byte[] frame(byte... body) {
        byte[] frame = new byte[]{0x02, (byte) 0xA0};
        for (byte b : body) frame = BeaconyxCommManager.append(frame, b);
        frame = BeaconyxCommManager.append(frame, (byte) 0x03);
        byte[] covered = new byte[0];
        for (int i = 1; i < frame.length - 1; i++) covered = BeaconyxCommManager.append(covered, frame[i]);
        return BeaconyxCommManager.append(frame, (byte) (BeaconyxCommManager.calculateLRC(covered) | 0x20));
    }

    @Test
    public void checkValidateBytesReadsTheLrcAfterTheEtx() {
        byte[] frame = frame((byte) 0x00, (byte) 0x02, (byte) 0x31, (byte) 0x32);
        assertEquals(Constants.UART_STATE.VALIDATE_AUTH_SUCESS,
                SlgDeviceHelper.checkValidateBytes(frame, Constants.UART_STATE.READY_SUCESS_STEP));
        frame[5] = 0x33;
        assertEquals(Constants.UART_STATE.VALIDATE_AUTH_FAIL,
                SlgDeviceHelper.checkValidateBytes(frame, Constants.UART_STATE.READY_SUCESS_STEP));
    }
}
