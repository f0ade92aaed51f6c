/*
 * Builds outgoing byte frames for a device reached through UartCore, writes them, and checks the
 * check byte of frames that come back. Each frame is 0x02, a header, a body and 0x03, followed by
 * one check byte: calculateLRC over the bytes between 0x02 and 0x03, with bit 0x20 forced on. The
 * ready commands are built and written in a single call. Data packets are first built by the
 * convert methods, which take a 16-byte key from offset 10 of a received frame, mask it, and pass
 * it to BeaconyxEncript. The send methods then write prepared bytes and report the resulting step
 * and write flag in a DataPacketkDto.
 */
package hch.slg.bcx.bcxslg.manager;

import hch.slg.bcx.bcxslg.constants.Constants;
import hch.slg.bcx.bcxslg.converter.BeaconyxEncript;
import hch.slg.bcx.bcxslg.core.UartCore;
import hch.slg.bcx.bcxslg.dto.DataPacketkDto;
import hch.slg.bcx.bcxslg.dto.PaymentDataDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * All members are static and the class has no fields, so calls share no state; each result depends
 * only on its arguments and on what UartCore and BeaconyxCommManager return.
 */
public class SlgDeviceHelper {

    /**
     * 영수증만 요청하는 명령 전송 응답 변환.
     */
    public static Constants.UART_STATE transformReceiptData(byte[] receivedData, Constants.UART_STATE myStep) {

        // This step is returned unchanged when the first two bytes are not 0x02 and 0xC7, so a
        // frame with the wrong header fails without its check byte being computed.
        Constants.UART_STATE curStep = Constants.UART_STATE.RECEIPT_FAIL_STEP; // default set

        byte[] rtnCalBytes = new byte[0];
        byte rtnLrcByte;

        // receivedData must hold at least two bytes, otherwise the index check throws
        // ArrayIndexOutOfBoundsException before any state is chosen.
        if (((receivedData[0] == (byte) 0x02) && (receivedData[1] == (byte) 0xC7))) {

            // The span runs from index 1 to length-3, dropping the start byte and the last two
            // bytes (end byte and check byte); for a 5-byte frame 02 C7 X 03 L only C7 and X are
            // summed.
            for (int i = 1; i < (receivedData.length - 2); i++) {
                rtnCalBytes = BeaconyxCommManager.append(rtnCalBytes, receivedData[i]);
            }
            // LRC Value Creating
            rtnLrcByte = (byte) (BeaconyxCommManager.calculateLRC(rtnCalBytes) | 0x20);

            // Wrap the LRC byte for hex conversion
            byte[] byteToValidate = {rtnLrcByte};

            // 계산된 LRC 값을 Hex 문자열로 비교하여 같으면 성공 , 틀리면 에러
            byte receivedLrc = receivedData[receivedData.length - 1];
            String stringToValidate = BeaconyxCommManager.bytesToHex(new byte[]{receivedLrc});
            String rtnLrc = BeaconyxCommManager.bytesToHex(byteToValidate);

            // Both bytes are compared as hex text ignoring case, so the received check byte must
            // equal the computed value including its forced 0x20 bit.
            curStep = rtnLrc.equalsIgnoreCase(stringToValidate) ?
                    Constants.UART_STATE.RECEIPT_SUCESS_STEP : Constants.UART_STATE.RECEIPT_FAIL_STEP;
        }

        return curStep;
    }


    /**
     * 영수증 요청 명령 전송.
     */
    public static Constants.UART_STATE sendReaedy_ReceiptOnly(UartCore uartCore, Constants.UART_STATE myStep) {

        // Overwritten on both write outcomes below; the initial value only matters if nothing
        // after it assigns the step.
        Constants.UART_STATE nextStep = Constants.UART_STATE.READY_RECEIPT_ONLY_FAIL_STEP;

        byte[] withoutLrcCalBytes = new byte[0];

        // LRC Value Creating
        byte[] readyPacketbyte = new byte[0];
        // The frame grows one byte per append: 4 header bytes, 6 spaces, 8 body bytes and 0x03
        // give 19 bytes before the check byte, 20 after it.
        byte stx = 0x02;                // 8bit start of text
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, stx);

        byte reserved1 = (byte) 0xA0;                // reserved data : 1

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, reserved1);

        byte reserved2 = 0x00;              //  reserved data : 2
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, reserved2);

        byte firstCmdStep = (byte) 0x14;              //   first commander for start data packet
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, firstCmdStep);

        // Section 2
        Byte whiteSpace1 = (byte) 0x20;              // white space
        // The same space byte is appended six times, filling indices 4 to 9.
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        // Indices 10 to 17 carry these eight fixed bytes as they are; changing any of them changes
        // the check byte the device computes.
        byte firstPin1 = (byte) 0x3E;              // >
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, firstPin1);

        byte secondPin1 = (byte) 0x34;              // 4
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, secondPin1);

        byte threePin1 = (byte) 0x49;              // I
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, threePin1);

        byte fourPin1 = (byte) 0x41;              // A
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, fourPin1);

        byte fivePin1 = (byte) 0x4F;              // O
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, fivePin1);

        byte sixPin1 = (byte) 0xF4;              // ô
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, sixPin1);

        byte sevenPin1 = (byte) 0xA3;
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, sevenPin1);

        byte eightPin1 = (byte) 0x31;              //  1
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, eightPin1);

        byte etx = 0x03;                // 8bit end of text for data
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, etx);

        // Index 0 (0x02) and the last index (0x03) are skipped, so the check covers indices 1 to
        // 17, the same span checkValidateBytes uses on a frame that already ends in its check
        // byte.
        for (int i = 1; i < (readyPacketbyte.length - 1); i++) {
            withoutLrcCalBytes = BeaconyxCommManager.append(withoutLrcCalBytes, readyPacketbyte[i]);
        }
        // LRC 계산하기
        Byte lrcValue = (byte) (BeaconyxCommManager.calculateLRC(withoutLrcCalBytes) | 0x20);

        // 보내야 할 데이타 담기
        byte[] sendDataBytes = BeaconyxCommManager.append(readyPacketbyte, lrcValue);

        // Write Buraf 데이타 보내기
        boolean isWriteSucess = uartCore.writeRXCharacteristic(sendDataBytes);

        // The step depends only on the boolean from writeRXCharacteristic; an exception from that
        // call is not caught here and reaches the caller.
        if (isWriteSucess) {
            nextStep = Constants.UART_STATE.READY_RECEIPT_ONLY_SUCESS_STEP;
        } else {
            nextStep = Constants.UART_STATE.READY_RECEIPT_ONLY_FAIL_STEP;
        }

        return nextStep;

    }


    /**
     * 결제 데이터 전송을 위한 최초 명령 전송.
     */
    public static Constants.UART_STATE sendReaedyDataPacket(UartCore uartCore, Constants.UART_STATE myStep) {

        // The frame built below is byte for byte the same as in sendReaedy_ReceiptOnly, including
        // its check byte; only the two returned steps differ.
        Constants.UART_STATE nextStep = Constants.UART_STATE.READY_FAIL_STEP;

        byte[] withoutLrcCalBytes = new byte[0];

        // LRC Value Creating
        byte[] readyPacketbyte = new byte[0];
        byte stx = 0x02;                // 8bit start of text
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, stx);

        byte reserved1 = (byte) 0xA0;                // reserved data : 1

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, reserved1);

        byte reserved2 = 0x00;              //  reserved data : 2
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, reserved2);

        byte firstCmdStep = (byte) 0x14;              //   first commander for start data packet
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, firstCmdStep);

        // Section 2
        Byte whiteSpace1 = (byte) 0x20;              // white space
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, whiteSpace1);

        byte firstPin = (byte) 0x3E;              // >
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, firstPin);

        byte secondPin = (byte) 0x34;              // 4
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, secondPin);

        byte threePin = (byte) 0x49;              // I
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, threePin);

        byte fourPin = (byte) 0x41;              // A
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, fourPin);

        byte fivePin = (byte) 0x4F;              // O
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, fivePin);

        byte sixPin = (byte) 0xF4;              // ô
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, sixPin);

        byte sevenPin = (byte) 0xA3;
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, sevenPin);

        byte eightPin = (byte) 0x31;              //  1
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, eightPin);

        byte etx = 0x03;                // 8bit end of text for data
        readyPacketbyte = BeaconyxCommManager.append(readyPacketbyte, etx);

        // As above, the check spans indices 1 to 17, between the start and end bytes.
        for (int i = 1; i < (readyPacketbyte.length - 1); i++) {
            withoutLrcCalBytes = BeaconyxCommManager.append(withoutLrcCalBytes, readyPacketbyte[i]);
        }
        // LRC 계산하기
        Byte lrcValue = (byte) (BeaconyxCommManager.calculateLRC(withoutLrcCalBytes) | 0x20);

        // 보내야 할 데이타 담기
        byte[] sendDataBytes = BeaconyxCommManager.append(readyPacketbyte, lrcValue);

        // Write Buraf 데이타 보내기
        boolean isWriteSucess = uartCore.writeRXCharacteristic(sendDataBytes);

        if (isWriteSucess) {
            nextStep = Constants.UART_STATE.READY_SUCESS_STEP;
        } else {
            nextStep = Constants.UART_STATE.READY_FAIL_STEP;
        }

        return nextStep;
    }

    /**
     * Builds a complete frame but does not send it: a 10-byte header, the encryption output of a
     * fixed 16-byte input keyed from receivedData, 0x03 and the check byte; myStep is passed
     * through unchanged into the result.
     */
    public static DataPacketkDto convertReceiptOnlyDataPacket(Constants.UART_STATE myStep, PaymentDataDto.PAY_CODE payCode, byte[] receivedData) {

        DataPacketkDto dataPacketkDto = new DataPacketkDto();

        // Packet 1- Data packet fro Receipt Only
        byte[] receiptDataPacket = new byte[0];
//          ********* Section 1
        byte stx = (byte) 0x02;             // 8bit start  of text
        // The header is 0x02, 0xC5, 0x00, 0x22, then a space, the pay code value and four more
        // spaces, giving 10 bytes in total.
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, stx);

        byte rectReservedDate1 = (byte) 0xC5;               // rereived reserved data
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, rectReservedDate1);

        byte rectReservedDate2 = (byte) 0x00;               // reserved dataa
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, rectReservedDate2);

        byte rectReservedDate3 = (byte) 0x22;               // reserved data
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, rectReservedDate3);

        // ********* Section 2
        byte spaceAction = (byte) 0x20;              // white space
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, spaceAction);
        // The pay code value is used twice: here at index 5 of the frame, and below as the mask
        // for every key byte.
        byte TransactionACtion = (byte) payCode.getValue();
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, TransactionACtion);
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, spaceAction);
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, spaceAction);
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, spaceAction);
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, spaceAction);

        //------------------------
        //-------------------------
        // First 16 byte (Key Values) 처리
        //--------------------------
        //---------------------------

        byte[] keyBytes = new byte[16];

        // Copies receivedData[10..25], so receivedData must be at least 26 bytes long; these are
        // the first 16 bytes that getSlgDeviceMutualAuthNumber would return for the same frame.
        for (int i = 10; i < 26; i++) {
            keyBytes[i - 10] = receivedData[i];
        }

        // This fixed 16-byte input is encrypted on every call; only the masked key and the pay
        // code in the header vary between calls.
        byte[] test = {(byte) 0x87, (byte) 0x86, (byte) 0x03, (byte) 0x95, (byte) 0x3F, (byte) 0x16, (byte) 0x39, (byte) 0x80, (byte) 0xB3, (byte) 0x7A, (byte) 0xDE, (byte) 0xD0, (byte) 0xDE, (byte) 0x57, (byte) 0xE6, (byte) 0x53};

        byte payCodeFront = (byte) payCode.getValue();


        // aes key security 처리
        byte[] data;
        byte[] maskedKey = new byte[16];

        for (int i = 0; i < 16; i++) {
            // Each key byte is XORed with the same pay code value; for example, key byte 0x5A with
            // pay code 0x31 becomes 0x6B.
            maskedKey[i] = (byte) (keyBytes[i] ^ payCodeFront);
        }

        BeaconyxEncript beaconyxEncript = new BeaconyxEncript();
        byte rectifiedCoreValue = (byte) 0x45;
        // The number of bytes returned by startEncriptionOtc sets the body length; nothing here
        // checks it against the 0x22 header byte.
        data = beaconyxEncript.startEncriptionOtc(rectifiedCoreValue, test, maskedKey);

        // data 값을 Dat Packet 에 담기
        for (int i = 0; i < data.length; i++) {
            receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, data[i]);
        }

        byte etx = (byte) 0x03;             // 8bit end text

        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, etx);

        byte[] dataSetionForLrc = new byte[0];

        // The span skips index 0 and the 0x03 just appended, so the check byte covers the header
        // and the encrypted body.
        for (int i = 1; i < (receiptDataPacket.length - 1); i++) {
            dataSetionForLrc = BeaconyxCommManager.append(dataSetionForLrc, receiptDataPacket[i]);
        }
        byte receiptLrcValue = (byte) (BeaconyxCommManager.calculateLRC(dataSetionForLrc) | 0x20);

        // LRC Value 값 붙이기

        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, receiptLrcValue);

        dataPacketkDto.setDataPacketBytes(receiptDataPacket);
        dataPacketkDto.setMyStep(myStep);


        return dataPacketkDto;

    }

    /**
     * Builds a payment frame from a digit string: a 10-byte header, the encryption output of the
     * leading digits as ASCII, the trailing digits as plain ASCII, 0x03 and the check byte; myStep
     * is passed through unchanged.
     */
    public static DataPacketkDto convertPaymentDataPacket(Constants.UART_STATE myStep, PaymentDataDto paymentDataDto, byte[] receivedData) {

        DataPacketkDto dataPacketkDto = new DataPacketkDto();

        // Packet 1- Data packet fro Receipt Only
        byte[] receiptDataPacket = new byte[0];
//          ********* Section 1
        byte stx = (byte) 0x02;             // 8bit start  of text
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, stx);

        byte rectReservedDate1 = (byte) 0xC1;               // rereived reserved data
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, rectReservedDate1);

        byte rectReservedDate2 = (byte) 0x00;               // reserved dataa
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, rectReservedDate2);

        // Length 처리
        String lengthStr = "0x" + (paymentDataDto.getPaymentData().length() + (6));
        // The decimal sum is read back as hex digits: a 21-character payment string gives "0x27",
        // which decodes to 0x27 (39). Byte.decode only accepts values up to 0x7F, so a sum of 80
        // or more throws NumberFormatException.
        byte rectReservedDate3 = Byte.decode(lengthStr);    // length data
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, rectReservedDate3);

        // ********* Section 2
        // Front separator
        byte spaceAction = (byte) 0x20;              // white space
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, spaceAction);
        // The front separator value sits at index 5 and is also the mask applied to the key; the
        // back separator goes at index 6, followed by three spaces.
        byte frontSeparator = (byte) paymentDataDto.getPaymentSeparatorFront().getValue();
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, frontSeparator);

        // Back separator
        byte BackSeparator = (byte) paymentDataDto.getPaymentSeparatorBack().getValue();
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, BackSeparator);


        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, spaceAction);
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, spaceAction);
        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, spaceAction);

        //------------------
        // 결제 데이터를 ASCII 값 으로 변경 및 Byte 로 재배치

        //  앞부분 처리
        String tmpHexValue = "";
        String paymentData = paymentDataDto.getPaymentData();

        // ASIC 값으로 변경
        String[] split = paymentData.split("");

        // 첫번째 빈칸이 있을 때만 잘라내기 (Java 8 이후 split("")은 앞에 빈칸을 만들지 않음)
        List<String> linkedStr = new ArrayList<>(Arrays.asList(split));
        // Since Java 8, split("") gives no leading empty string for non-empty input, but an empty
        // payment string gives [""]; removing that entry turns it into an empty array, so both
        // loops below skip.
        if (!linkedStr.isEmpty() && linkedStr.get(0).isEmpty()) linkedStr.remove(0);
        split = linkedStr.toArray(new String[linkedStr.size()]);

        // 숫자 한 자리를 ASCII Hex 값 (30 + 숫자) 로 변환
        for (int i = 0; i < split.length - 5; i++) {
            String value = split[i];
            // Each character must be a single digit, or Integer.parseInt throws; digit 7 becomes
            // the decimal text "37", which hex-decodes to 0x37, the ASCII code for '7'.
            int convertAsicValue = 30 + Integer.parseInt(value);
            tmpHexValue = tmpHexValue + convertAsicValue;
        }

        byte[] asciiBytes = new byte[0];
        try {
            // Text built from the numbers 30 to 39 always has an even number of hex digits; if
            // decoding fails anyway, the trace is printed and the empty array goes on to
            // encryption.
            asciiBytes = Hex.decodeHex(tmpHexValue.toCharArray());
        } catch (DecoderException e) {
            e.printStackTrace();
        }

        //------------------------
        //-------------------------
        // 2차 First 16 byte (Key Values) 처리
        //--------------------------
        //---------------------------

        byte[] keyBytes = new byte[16];

        // As in convertReceiptOnlyDataPacket, receivedData must be at least 26 bytes, and the key
        // is taken from indices 10 to 25.
        for (int i = 10; i < 26; i++) {
            keyBytes[i - 10] = receivedData[i];
        }

        byte[] maskedKey = new byte[16];

        byte payFrontSeparator = (byte) paymentDataDto.getPaymentSeparatorFront().getValue();
        for (int i = 0; i < 16; i++) {
            // The key is masked with the front separator value, the same byte written at index 5
            // of the frame.
            maskedKey[i] = (byte) (keyBytes[i] ^ payFrontSeparator);
        }


        BeaconyxEncript beaconyxEncript = new BeaconyxEncript();
        byte rectifiedCoreValue = (byte) 0x45;
        // The encryption input is the ASCII digits built above, not a fixed table, and the length
        // of the output sets how many body bytes follow.
        byte[] rtnKeyValue = beaconyxEncript.startEncriptionOtc(rectifiedCoreValue, asciiBytes, maskedKey);

        // 암호화된 값을 Data Packet 에 담기
        for (int i = 0; i < rtnKeyValue.length; i++) {
            receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, rtnKeyValue[i]);
        }

        // 16 번째 이후 나머지 값은 암호화 없이 ASCII 로 변환하여 담기
        String restHexValue = "";
        // Digits from index 16 onward are appended as plain ASCII; for a 21-digit string these are
        // indices 16 to 20, five bytes.
        for (int i = 16; i < split.length; i++) {
            restHexValue = restHexValue + (Integer.parseInt(split[i]) + 30);
        }

        byte[] restAsciiBytes = new byte[0];
        try {
            restAsciiBytes = Hex.decodeHex(restHexValue.toCharArray());
        } catch (DecoderException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < restAsciiBytes.length; i++) {
            receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, restAsciiBytes[i]);
        }

        byte etx = (byte) 0x03;             // 8bit end text

        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, etx);

        byte[] dataSetionForLrc = new byte[0];

        // The check byte covers everything from index 1 through the last plain ASCII byte,
        // excluding 0x02 and the 0x03 just appended.
        for (int i = 1; i < (receiptDataPacket.length - 1); i++) {
            dataSetionForLrc = BeaconyxCommManager.append(dataSetionForLrc, receiptDataPacket[i]);
        }
        byte receiptLrcValue = (byte) (BeaconyxCommManager.calculateLRC(dataSetionForLrc) | 0x20);

        // LRC Value 값 붙이기

        receiptDataPacket = BeaconyxCommManager.append(receiptDataPacket, receiptLrcValue);

        dataPacketkDto.setDataPacketBytes(receiptDataPacket);
        dataPacketkDto.setMyStep(myStep);


        return dataPacketkDto;

    }

    /**
     * Writes a prepared frame as is. A true result sets RECEIPT_ONLY_DATA_PACKET_STEP1 and false
     * sets RECEIPT_ONLY_FAIL_STEP. If the write throws, the trace is printed and the DTO carries
     * the caller's myStep with the write flag false.
     */
    public static DataPacketkDto sendReceiptOnlyDataPacket1(UartCore uartCore, Constants.UART_STATE myStep, byte[] dataPacketBytes) {

        DataPacketkDto dataPacketkDto = new DataPacketkDto();
        // Starting at false means the write flag reports failure whenever writeRXCharacteristic
        // throws before returning.
        boolean isWriteSucess = false;
        try {
            // 보내야 할 데이타 담기
            // Write Buraf 데이타 보내기
            isWriteSucess = uartCore.writeRXCharacteristic(dataPacketBytes);

            if (isWriteSucess) {
                myStep = Constants.UART_STATE.RECEIPT_ONLY_DATA_PACKET_STEP1;
            } else {
                myStep = Constants.UART_STATE.RECEIPT_ONLY_FAIL_STEP;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dataPacketkDto.setDataPacketBytes(dataPacketBytes);
        dataPacketkDto.setMyStep(myStep);
        dataPacketkDto.setWriteSucess(isWriteSucess);

        return dataPacketkDto;

    }

    /**
     * Same handling as sendReceiptOnlyDataPacket1, except that success maps to
     * RECEIPT_ONLY_DATA_PACKET_STEP2; on an exception the incoming myStep is returned unchanged.
     */
    public static DataPacketkDto sendReceiptOnlyDataPacket2(UartCore uartCore, Constants.UART_STATE myStep, byte[] dataPacketBytes) {

        DataPacketkDto dataPacketkDto = new DataPacketkDto();

        boolean isWriteSucess = false;
        try {
            // Write Buraf 데이타 보내기
            isWriteSucess = uartCore.writeRXCharacteristic(dataPacketBytes);
            if (isWriteSucess) {
                myStep = Constants.UART_STATE.RECEIPT_ONLY_DATA_PACKET_STEP2;
            } else {
                // 실패
                myStep = Constants.UART_STATE.RECEIPT_ONLY_FAIL_STEP;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        dataPacketkDto.setDataPacketBytes(dataPacketBytes);
        dataPacketkDto.setMyStep(myStep);
        dataPacketkDto.setWriteSucess(isWriteSucess);

        return dataPacketkDto;
    }


    /**
     * Same write-and-report pattern, mapping success to PAYMENT_DATA_PACKET_STEP1 and failure to
     * PAYMENT_FAIL_STEP; the bytes are stored in the DTO exactly as passed in.
     */
    public static DataPacketkDto sendPaymentDataPacket1(UartCore uartCore, Constants.UART_STATE myStep, byte[] dataPacketBytes) {

        DataPacketkDto dataPacketkDto = new DataPacketkDto();
        boolean isWriteSucess = false;
        try {
            // 보내야 할 데이타 담기
            // Write Buraf 데이타 보내기
            isWriteSucess = uartCore.writeRXCharacteristic(dataPacketBytes);

            if (isWriteSucess) {
                myStep = Constants.UART_STATE.PAYMENT_DATA_PACKET_STEP1;
            } else {
                myStep = Constants.UART_STATE.PAYMENT_FAIL_STEP;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dataPacketkDto.setDataPacketBytes(dataPacketBytes);
        dataPacketkDto.setMyStep(myStep);
        dataPacketkDto.setWriteSucess(isWriteSucess);

        return dataPacketkDto;

    }

    /**
     * Second payment write: success gives PAYMENT_DATA_PACKET_STEP2 and failure gives
     * PAYMENT_FAIL_STEP, while a thrown exception leaves myStep as passed and the flag false.
     */
    public static DataPacketkDto sendPaymentDataPacket2(UartCore uartCore, Constants.UART_STATE myStep, byte[] dataPacketBytes) {
        DataPacketkDto dataPacketkDto = new DataPacketkDto();

        boolean isWriteSucess = false;
        try {
            // Write Buraf 데이타 보내기
            isWriteSucess = uartCore.writeRXCharacteristic(dataPacketBytes);
            if (isWriteSucess) {
                myStep = Constants.UART_STATE.PAYMENT_DATA_PACKET_STEP2;
            } else {
                // 실패
                myStep = Constants.UART_STATE.PAYMENT_FAIL_STEP;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        dataPacketkDto.setDataPacketBytes(dataPacketBytes);
        dataPacketkDto.setMyStep(myStep);
        dataPacketkDto.setWriteSucess(isWriteSucess);

        return dataPacketkDto;
    }

    /**
     * 수신 데이터의 LRC 값 검증.
     */
    public static Constants.UART_STATE checkValidateBytes(byte[] rectBytesToValidate, Constants.UART_STATE myStep) {

        byte[] rtnCalBytes = new byte[0];
        byte rtnLrcByte;

        // Unlike transformReceiptData, no header bytes are checked. Arrays shorter than 3 bytes
        // give an empty span, and an empty array throws when the last byte is read.
        for (int i = 1; i < (rectBytesToValidate.length - 2); i++) {
            rtnCalBytes = BeaconyxCommManager.append(rtnCalBytes, rectBytesToValidate[i]);
        }
        // LRC Value Creating
        rtnLrcByte = (byte) (BeaconyxCommManager.calculateLRC(rtnCalBytes) | 0x20);

        // Wrap the LRC byte for hex conversion
        byte[] byteToValidate = {rtnLrcByte};

        // 계산된 LRC 값을 Hex 문자열로 비교하여 같으면 성공 , 틀리면 에러
        byte receivedLrc = rectBytesToValidate[rectBytesToValidate.length - 1];
        String stringToValidate = BeaconyxCommManager.bytesToHex(new byte[]{receivedLrc});
        String rtnLrc = BeaconyxCommManager.bytesToHex(byteToValidate);

        // The result is VALIDATE_AUTH_SUCESS only when the hex text of the computed check byte,
        // with bit 0x20 set, matches the last received byte ignoring case.
        return rtnLrc.equalsIgnoreCase(stringToValidate) ? Constants.UART_STATE.VALIDATE_AUTH_SUCESS : Constants.UART_STATE.VALIDATE_AUTH_FAIL;
    }

    /**
     * Returns indices 10 to length-3, dropping a 10-byte header and the trailing end and check
     * bytes; any frame of 12 bytes or fewer yields an empty array.
     */
    public static byte[] getReceiptBytes(byte[] receivedData) {

        byte[] rtnBytes = new byte[0];
        for (int i = 10; i < (receivedData.length - 2); i++) {
            rtnBytes = BeaconyxCommManager.append(rtnBytes, receivedData[i]);
        }

        return rtnBytes;
    }

    /**
     * The same slice as getReceiptBytes; its first 16 bytes are the key that the convert methods
     * read directly from receivedData.
     */
    public static byte[] getSlgDeviceMutualAuthNumber(byte[] receivedData) {

        byte[] rtnBytes = new byte[0];
        for (int i = 10; i < (receivedData.length - 2); i++) {
            rtnBytes = BeaconyxCommManager.append(rtnBytes, receivedData[i]);
        }

        return rtnBytes;
    }


    /**
     * Rotates the byte left by 3 bits within 8 bits; for example, 0xA5 (1010 0101) becomes 0x2D
     * (0010 1101).
     */
    private static byte setAes1Fn(byte androidBdAddrByte) {

        // The byte is sign-extended to int before >>>, so negative inputs bring in ones; masking
        // with 0x07 keeps only the original top three bits (0xA5 gives 0xFD, then 0x05).
        byte shiftByteValue3 = (byte) (androidBdAddrByte >>> 5);
        byte maskByte = (byte) 0x07;
        byte androidBdAddrFnValue = (byte) ((byte) (shiftByteValue3 & maskByte) | (byte) (androidBdAddrByte << 3));

        return androidBdAddrFnValue;
    }

    /**
     * XOR with the fixed 0xE7 flips bits 7, 6, 5, 2, 1 and 0; for example, 0x12 becomes 0xF5, and
     * applying it again gives back 0x12.
     */
    private static byte setAes2Fn(byte mutualAuthNumByte) {

        byte matOvrNumberByte = (byte) 0xE7;

        byte mutualAuthNumFnValue = (byte) (mutualAuthNumByte ^ matOvrNumberByte);

        return mutualAuthNumFnValue;
    }

}
