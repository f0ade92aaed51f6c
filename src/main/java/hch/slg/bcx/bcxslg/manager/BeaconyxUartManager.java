/*
 * Drives a payment or receipt-only exchange with a gateway device over a BLE UART link and turns
 * the device's notifications into calls on OnBeaconyxUartServiceStateCallback. A request method
 * checks its input, records the mode in MY_STEP and connects through UartCore. UartCore then calls
 * back into uartCoreListener, whose discovery, descriptor-write, data and write-complete handlers
 * each branch on MY_STEP and move it on to the step SlgDeviceHelper returns. Notifications are
 * collected in mReadDataBytes against mTotalBytesCount and mReceivedByteCount until a packet is
 * complete, then checked and converted. The request packet built from the ready response goes out
 * in two writes, then the device's ACK bytes and a receipt packet come back. cleanData resets all
 * of this shared state, and checkReceiptHandler reports an error when a receipt stops arriving.
 */
package hch.slg.bcx.bcxslg.manager;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import hch.slg.bcx.bcxslg.constants.Constants;
import hch.slg.bcx.bcxslg.core.UartCore;
import hch.slg.bcx.bcxslg.dto.DataPacketkDto;
import hch.slg.bcx.bcxslg.dto.PaymentDataDto;
import hch.slg.bcx.bcxslg.dto.ReceiptDto;
import hch.slg.bcx.bcxslg.dto.ReceiptHashMapDto;
import hch.slg.bcx.bcxslg.listener.UartCoreListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 게이트웨이(SLG계열) 결제처리를 위해 UART통신을 동작시킵니다.
 * 그리고 UART의 Callback결과 처리를 하는 클래스 입니다.
 */
public class BeaconyxUartManager {
    /**
     * ASCII ACK and NAK control codes. checkNakPacket compares NAK_CODE with the first byte of a
     * notification, while the ACK/NAK step compares both codes with the whole notification read as
     * an integer.
     */
    private static int ACK_CODE = 0x6;
    private static int NAK_CODE = 0x15;

    /**
     * Expected length of the packet being collected; 0 means no packet is in progress, so the next
     * notification is treated as the start of one.
     */
    private int mTotalBytesCount = 0;
    /**
     * Bytes counted so far toward mTotalBytesCount; completion needs an exact match with it, not
     * just reaching it.
     */
    private int mReceivedByteCount = 0;
    /**
     * Bytes collected across notifications; append returns a new array, so this is reassigned for
     * every byte added.
     */
    private byte[] mReadDataBytes = new byte[0];

    /**
     * Packet built by SlgDeviceHelper from the ready response; its bytes are split between the two
     * write buffers below.
     */
    private DataPacketkDto mDataPacketDto;
    /**
     * First 20 bytes of the outgoing request; filled in place, so it must stay 20 long, which
     * cleanData restores.
     */
    private byte[] paymentPacketByte1 = new byte[20];
    /**
     * Rest of the outgoing request. It is null until onGattSercieDiscovered sizes it: 13 bytes for
     * a payment or 8 for receipt-only. It must be allocated before the ready response arrives.
     */
    private byte[] paymentPacketByte2;
    /**
     * Last parsed receipt in each format; passed back even on failure, so they are nulled by
     * cleanData.
     */
    private ReceiptDto receiptDto = null;
    private ReceiptHashMapDto receiptHashMapDto = null;

    /**
     * Every listener callback decides what to do from this value, so request methods must set it
     * before connecting.
     */
    private Constants.UART_STATE MY_STEP = Constants.UART_STATE.DEFAILT_STEP; //UART Payment Command의 Step.

    /**
     * Chooses which onReceiptResult overload is called when a receipt completes.
     */
    private Constants.RECEIPT_DATA_FORMAT CURRENT_RECEIPT_DATA_FORMAT = Constants.RECEIPT_DATA_FORMAT.DTO_FORMAT;

    private OnBeaconyxUartServiceStateCallback mStateCallback;
    private Context mContext;
    private UartCore mUartCore;

    /**
     * Only one of these is in use at a time: the payment path uses mPaymentDataDto, and the
     * receipt-only path nulls it and uses mPayCode.
     */
    private PaymentDataDto mPaymentDataDto;
    private PaymentDataDto.PAY_CODE mPayCode;

    /**
     * Read only by checkReceiptHandler, to choose which error a receipt timeout reports.
     */
    private DeviceSupportManager mDeviceSupportManager = new DeviceSupportManager();

    /**
     * @param context
     *  Context정보를 받아들이는 생성자
     */
    public BeaconyxUartManager(Context context) {
        // The listener and handler fields are set by their initializers before this body runs, so
        // setOnUartListener gets a live listener and cleanData can clear the handler queue.
        mContext = context;

        // One UartCore serves the whole life of this manager; requests reuse it, closing and
        // reconnecting it.
        mUartCore = new UartCore();
        mUartCore.initialize(mContext);
        mUartCore.setOnUartListener(uartCoreListener);

        // Puts every counter, buffer and step at its idle value, with MY_STEP at DEFAILT_STEP.
        cleanData();

    }

    /**
     * @param callback
     * 스테이트 Callback
     */
    public void setOnBeaconyxUartServiceStateCallback(OnBeaconyxUartServiceStateCallback callback) {
        mStateCallback = callback;
    }

    /**
     * Can be called in any step. State is cleared even when mUartCore is null, and no
     * onGattDisconnect callback follows from here.
     */
    public void disconnectBLE() {
        if (mUartCore != null) {
            mUartCore.disconnect();
            // Closed at once: a disconnect callback arriving after a following setRequestPayment
            // would otherwise close that request's connection and clear its step.
            mUartCore.close();
        }
        // State is cleared right away; a closed connection sends no disconnect callback.
        stopBeaconyxUartService();
    }

    /**
     * cleanData resets this to DTO_FORMAT. That happens in the constructor, in disconnectBLE, on a
     * disconnect callback, and when a new request closes a live connection, so a format chosen
     * before any of these is lost.
     */
    public void setReceiptDataFormat(Constants.RECEIPT_DATA_FORMAT format) {
        CURRENT_RECEIPT_DATA_FORMAT = format;
    }

    public void setRequestPayment(String address, PaymentDataDto dto) {
        // An open link is torn down the same way as in disconnectBLE, so state from the previous
        // request cannot leak into this one. A link that is not connected is left alone, and its
        // state is not cleared here.
        if (mUartCore != null && mUartCore.isConnected()) {
            mUartCore.disconnect();
            mUartCore.close();
            stopBeaconyxUartService();
        }

        // A null dto only causes the teardown above; no callback reports it.
        if (dto != null) {
            //널체크
            boolean hasPaymentCode = (dto.getPaymentSeparatorFront() != null);
            boolean hasTypeCode = (dto.getPaymentSeparatorBack() != null);
            if(hasPaymentCode) {
                if (hasTypeCode) {
                    // The checks run in order: payment code present, type code present, then data
                    // length. The first failure picks the single error reported.
                    if(checkValidateDto(dto)) {
                        mPaymentDataDto = dto;
                        // Set before connecting because onGattSercieDiscovered and
                        // onDescriptorWirte choose the payment path from any step other than
                        // READY_RECEIPT_ONLY_WAIT_STEP.
                        MY_STEP = Constants.UART_STATE.READY_WAIT_STEP;
                        // On a failed connect the error is reported but MY_STEP stays
                        // READY_WAIT_STEP until cleanData runs.
                        if (!connectBLE(address)) {
                            if (mStateCallback != null) {
                                mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_CONNECT_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_CONNECT_SLG_DEVICE_CD);
                            }
                        }
                    } else {
                        if (mStateCallback != null) {
                            mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_VALIDATE_PAYMENT_DATA_SIZE, Constants.BeaconyxUartConstans.FAIL_VALIDATE_PAYMENT_DATA_SIZE_CD);
                        }
                    }
                } else {
                    if (mStateCallback != null) {
                        mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_NULL_TYPE_DATA, Constants.BeaconyxUartConstans.FAIL_NULL_TYPE_DATA_CD);
                    }
                }
            } else {
                if (mStateCallback != null) {
                    mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_NULL_CODE_DATA, Constants.BeaconyxUartConstans.FAIL_NULL_CODE_DATA_CD);
                }
            }
        }
    }

    public void setRequestReceiptOnly(String address, PaymentDataDto.PAY_CODE payCode) {
        if (mUartCore != null && mUartCore.isConnected()) {
            mUartCore.disconnect();
            mUartCore.close();
            stopBeaconyxUartService();
        }

        if (payCode != null) {
            //널체크
            mPayCode = payCode;
            // Cleared so that payment data from an earlier request is not read on this path.
            mPaymentDataDto = null;
            // This step makes discovery size the second buffer at 8 bytes and makes the descriptor
            // callback send the receipt-only ready packet.
            MY_STEP = Constants.UART_STATE.READY_RECEIPT_ONLY_WAIT_STEP;
            if (!connectBLE(address)) {
                if (mStateCallback != null) {
                    mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_CONNECT_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_CONNECT_SLG_DEVICE_CD);
                }
            }
        } else {
            if (mStateCallback != null) {
                mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_NULL_CODE_DATA, Constants.BeaconyxUartConstans.FAIL_NULL_CODE_DATA_CD);
            }
        }
    }

    /**
     * Returns exactly what mUartCore.connect returns. The connection itself completes later
     * through onStateConnected.
     */
    private boolean connectBLE(String address) {
        boolean connectBLE = true;
        if (!mUartCore.connect(address)) {
            connectBLE = false;
        }

        return connectBLE;
    }

    /**
     * @param readData
     * @return 받아들이는 바이트의 전체 사이즈
     * <p>
     *  영수증 요청 결과값을 받을때 사용하는 메소드 그리고 전체 사이즈를 확인하는 메소드 입니다.
     */
    private int checkPacketSize(byte[] readData) {
        // A return of 0 means no usable size, and the caller then does not start collecting a
        // packet.
        if (readData == null || readData.length < 4) {
            return 0;
        }
        byte[] packetSizeHighBytes = new byte[]{readData[2]};
        byte[] packetSizeLowBytes = new byte[]{readData[3]};

        String highHex = BeaconyxCommManager.bytesToHex(packetSizeHighBytes);
        String lowHex = BeaconyxCommManager.bytesToHex(packetSizeLowBytes);
        String totalHex = highHex + lowHex;
        if (totalHex.isEmpty()) {
            return 0;
        }
        // Bytes 2 and 3 carry the length as decimal digits written in hex form. Any hex text with
        // a letter is rejected. For example, the text "0094" passes and parses as 94.
        for (int i = 0; i < totalHex.length(); i++) {
            char c = totalHex.charAt(i);
            if (c < '0' || c > '9') {
                return 0;
            }
        }
        int packetSize = Integer.parseInt(totalHex);
        // The total also covers 6 bytes the length field does not count. With the field text
        // "0094" the method returns 100, and the receipt is complete after 100 received bytes.
        packetSize += 6;

        return packetSize;
    }

    /**
     * Reads the last up to four bytes as a big-endian int, padding on the left with zeros. So
     * {0x06} and {0x00,0x06} both give 6, {0x06,0x06} gives 1542, and an empty array gives 0.
     */
    private int byteArrayToInt(byte [] barr) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        byte [] newBytes = new byte[4];
        for(int i = 0; i < 4; i ++){
            if(barr.length + i < 4){
                newBytes[i] = 0;
            } else{
                newBytes[i] = barr[barr.length +i - 4];
            }
        }
        ByteBuffer wrapped = ByteBuffer.wrap(newBytes);
        wrapped.order(ByteOrder.BIG_ENDIAN);
        return wrapped.getInt();
    }

    /**
     * @param dto
     * @return 전문길이가 유효성을 만족 하는지에 대한 여부를 반환 한다.
     */
    private static boolean checkValidateDto(PaymentDataDto dto) {
        // Only OTC_TYPE has a length rule, which requires exactly 21 characters; other type codes
        // pass whatever their length. A null type fails, although setRequestPayment has already
        // rejected that case.
        boolean checkValidate = true;
        int realLength = dto.getPaymentData().length();
        PaymentDataDto.TYPE_CODE type = dto.getPaymentSeparatorBack();


        if (type != null) {
            int checkLength = 0;
            switch (dto.getPaymentSeparatorBack()) {
                case OTC_TYPE:
                    checkLength = 21; //OTC인 경우 요청 데이터 길이
                    break;
                default:
                    checkLength = 0;
            }

            if (dto.getPaymentSeparatorBack().equals(PaymentDataDto.TYPE_CODE.OTC_TYPE)) {
                if (realLength != checkLength) {
                    checkValidate = false;
                }
            }
        } else {
            checkValidate = false;
        }

        return checkValidate;
    }

    /**
     * Clears state only; the link is left as it is, so callers close it first where needed.
     */
    private void stopBeaconyxUartService() {
        cleanData();
    }

    /**
     * 결제와 관련되어 제어해야하는 필드 및 오브젝트의 초기화를 진행합니다.
     */
    private void cleanData() {
        // Runs from the constructor, teardown and failed second writes, and again from the
        // disconnect callback.
        mTotalBytesCount = 0;
        mReceivedByteCount = 0;
        mReadDataBytes = new byte[0];
        mDataPacketDto = null;
        receiptDto = null;
        receiptHashMapDto = null;
        MY_STEP = Constants.UART_STATE.DEFAILT_STEP;
        // Drops any pending receipt timeout so a stale timer cannot report an error during the
        // next request.
        checkReceiptHandler.removeMessages(0);
        CURRENT_RECEIPT_DATA_FORMAT = Constants.RECEIPT_DATA_FORMAT.DTO_FORMAT;
        paymentPacketByte1 = new byte[20];
        // Nulled so the next onGattSercieDiscovered sizes it again for the new mode.
        paymentPacketByte2 = null;
    }

    /**
     * The helper both writes the ready packet and returns the next step. Any result other than
     * READY_FAIL_STEP is reported through onAuthResult, and the device's reply is then handled in
     * onDataAvailable.
     */
    private void sendReadyFn() {
        MY_STEP = SlgDeviceHelper.sendReaedyDataPacket(mUartCore, MY_STEP);
        if (MY_STEP == Constants.UART_STATE.READY_FAIL_STEP) {
            if (mStateCallback != null) {
                mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE_CD);
            }
        } else {
            if (mStateCallback != null) {
                mStateCallback.onAuthResult();
            }
        }
    }

    /**
     * Returns a new array one byte longer and leaves the input untouched, so callers must keep the
     * returned array.
     */
    private <T> byte[] append(final byte[] array, Byte element) {
        int size = array.length;
        final byte[] result = Arrays.copyOf(array, size + 1);
        result[size] = element.byteValue();
        return result;
    }

    /**
     * A ready response passes only if it is at least 6 bytes, byte 1 reads as a0, the framing byte
     * test below holds, the LRC matches and the length bytes are decimal digits.
     */
    private boolean checkValidateReadDataPacket(byte[] readData) {
        if (readData == null || readData.length < 6) {
            return false;
        }

        String showDataHex = BeaconyxCommManager.bytesToHex(new byte[]{readData[1]});
        if (!showDataHex.equalsIgnoreCase("a0")) {
            return false;
        }

        // Either a leading 0x2 or a 0x3 in the second-to-last place is enough here; both are not
        // required.
        if (readData[0] == 0x2 || readData[readData.length - 2] == 0x3) {
            byte[] flowBytes = new byte[]{};
            // The LRC covers bytes 1 through length-3, leaving out the leading byte and the last
            // two.
            for (int i = 1; i < readData.length - 2; i++) {
                flowBytes = BeaconyxCommManager.append(flowBytes, readData[i]);
            }

            byte lrcBytes = BeaconyxCommManager.calculateLRC(flowBytes);
            // Bit 0x20 is set in the computed LRC before comparing, so the last byte must carry
            // that bit as well.
            lrcBytes = (byte) (lrcBytes | 0x20);
            if (lrcBytes != readData[readData.length - 1]) {
                return false;
            }

            //정상인지 확인
            String hexSize = BeaconyxCommManager.bytesToHex(new byte[]{readData[2], readData[3]});

            // Check 1 : byte hex값이 전부 0~9범위 숫자인지 확인
            boolean allNumber = true;
            for (int i = 0; i < hexSize.length(); i++) {
                char c = hexSize.charAt(i);
                if (c < 48 || c > 57) {
                    allNumber = false;
                    break;
                }
            } //for()

            if (!allNumber) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * A notification counts as NAK only when its first byte is 0x15. A null or empty array, or one
     * starting with 0x2, is treated as data instead.
     */
    private boolean checkNakPacket(byte[] result) {
        if (result == null || result.length == 0) {
            return false;
        }

        if (result[0] == 0x2) {
            return false;
        }

        if (result[0] == NAK_CODE) {
            return true;
        }

        return false;
    }

    /**
     * On success there is no callback; the device's reply arrives in the
     * READY_RECEIPT_ONLY_SUCESS_STEP branch of onDataAvailable. A step that is neither success nor
     * fail is not reported.
     */
    private void setReceiptOnlyFn() {
        MY_STEP = SlgDeviceHelper.sendReaedy_ReceiptOnly(mUartCore, MY_STEP);
        if (MY_STEP == Constants.UART_STATE.READY_RECEIPT_ONLY_SUCESS_STEP) {
            // 성공 시 별도 처리 없음
        } else if (MY_STEP == Constants.UART_STATE.READY_RECEIPT_ONLY_FAIL_STEP) {
            if (mStateCallback != null) {
                mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_RECEIPT_ONLY, Constants.BeaconyxUartConstans.FAIL_RECEIPT_ONLY_CD);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * this manager. All posts use what 0, which is the code cleanData and the receipt branch
     * remove.
     */
    private Handler checkReceiptHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mStateCallback != null) {
                // The error depends on the device: a device marked as supporting receipts gets a
                // response failure, otherwise a not-supported error.
                if(mDeviceSupportManager.getDeiceSupportInfo().getReceiptSupport()){
                    mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_RECEIPT_RESPONSE_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_RECEIPT_RESPONSE_SLG_DEVICE_CD);
                }else{
                    mStateCallback.onError(Constants.BeaconyxUartConstans.RECEIPT_NOT_SUPPORT_DEVICE, Constants.BeaconyxUartConstans.RECEIPT_NOT_SUPPORT_DEVICE_CD);
                }
            }
        }
    };

    /**
     * Each callback below reads and writes the same step, counters and buffers. They assume
     * UartCore does not deliver them at the same time as each other.
     */
    UartCoreListener uartCoreListener = new UartCoreListener() {
        @Override
        public void onStateConnected(String action) {
            if(mStateCallback != null) {
                mStateCallback.onPrePaymentResult();
            }
        }

        @Override
        public void onStateDisconnected(String action) {
            // State is cleared before the callback, so a new request started from inside
            // onGattDisconnect keeps the state it sets.
            cleanData();
            if(mStateCallback != null) {
                mStateCallback.onGattDisconnect();
            }
        }

        @Override
        public void onDeviceNotSupportUart(String action) {

        }

        @Override
        public void onGattSercieDiscovered(String action) {
            // Sizes the tail buffer for the mode: 13 bytes for a payment request and 8 for
            // receipt-only. Together with the 20-byte head this gives 33 and 28 bytes.
            if(MY_STEP != Constants.UART_STATE.READY_RECEIPT_ONLY_WAIT_STEP) {
                paymentPacketByte2 = new byte[13];
            } else { // Receipt Only
                paymentPacketByte2 = new byte[8];
            }

            // Enabling notifications leads to onDescriptorWirte, which sends the ready packet for
            // the current mode.
            mUartCore.enableTXNotification();
            if(mStateCallback != null) {
                mStateCallback.onAfterPaymentResult();
            }
        }

        @Override
        public void onDataAvailable(String action, BluetoothGattCharacteristic characteristic) {
            // Only four steps read incoming data; notifications in any other step are dropped.
            byte[] result = characteristic.getValue();
            switch (MY_STEP) {
                // Payment와 Receipt Only 모두 Auth(Ready) 완료 시점 예외처리
                case READY_SUCESS_STEP:
                    // First chunk of the ready response. Anything other than a NAK starts a fixed
                    // 28-byte collection; a NAK reports an auth failure and disconnects.
                    if (mTotalBytesCount == 0) {
                        boolean nakPacket = checkNakPacket(result);
                        if (nakPacket) {
                            // NAK 패킷 수신
                            if (mStateCallback != null) {
                                mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE_CD);
                            }
                            if (mUartCore != null) {
                                mUartCore.disconnect();
                            }
                        } else {
                            mTotalBytesCount = 28; // Ready ACK 수신 패킷 전체 길이
                            mReceivedByteCount = result.length;

                            for (int i = 0; i < result.length; i++) {
                                mReadDataBytes = append(mReadDataBytes, Byte.valueOf(result[i]));
                            }
                        }
                    } else {
                        // The rest must arrive in exactly one more notification. For example, 20
                        // then 8 reaches 28 and completes, but 20 then 4 reports an auth failure,
                        // and that chunk is not stored.
                        mReceivedByteCount = mReceivedByteCount + result.length;
                        if (mReceivedByteCount == mTotalBytesCount) {
                            for (int i = 0; i < result.length; i++) {
                                mReadDataBytes = append(mReadDataBytes, Byte.valueOf(result[i]));
                            }

                            // NAK 패킷이 아닌 정상 패킷을 분석함.
                            boolean validate = checkValidateReadDataPacket(mReadDataBytes);

                            if (validate) {
                                // The helper builds the request from the stored payment data and
                                // the ready response. The bytes it returns must be at least 33
                                // long for the two copies that follow.
                                mDataPacketDto = SlgDeviceHelper.convertPaymentDataPacket(MY_STEP, mPaymentDataDto, mReadDataBytes);
                                if (mDataPacketDto != null) {
                                    byte[] dtoBytes = mDataPacketDto.getmDataPacketBytes();
                                    for (int i = 0; i < 20; i++) {
                                        paymentPacketByte1[i] = dtoBytes[i];
                                    }
                                    for (int i = 0; i < 13; i++) {
                                        paymentPacketByte2[i] = dtoBytes[i + 20];
                                    }

                                    // Only the first 20 bytes are written now. The write-complete
                                    // callback in step PAYMENT_DATA_PACKET_STEP1 sends
                                    // paymentPacketByte2.
                                    DataPacketkDto tempDto = SlgDeviceHelper.sendPaymentDataPacket1(mUartCore, MY_STEP, paymentPacketByte1);

                                    if (tempDto.getWriteSucess()) {
                                        MY_STEP = tempDto.getMyStep();
                                    } else {
                                        if (!tempDto.getWriteSucess()) {
                                            if (mStateCallback != null) {
                                                mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_PAYMENT, Constants.BeaconyxUartConstans.FAIL_PAYMENT_CD);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Auth(Ready) 완료 시점 예외처리
                                if (mStateCallback != null) {
                                    mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE_CD);
                                }
                            }
                        } else {
                            // Auth(Ready) 완료 시점 예외처리
                            if (mStateCallback != null) {
                                mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE_CD);
                            }
                        }
                    }
                    break;
                case PAYMENT_ACK_NAK_STEP:
                    try {
                        // The whole notification is read as one integer, so a one-byte
                        // notification of 0x06 matches ACK, but a longer one matches only when its
                        // leading bytes are zero.
                        int resultACKNAK = byteArrayToInt(result);
                        //ACK 수신시
                        if (resultACKNAK == ACK_CODE) {
                            // Five bytes must be collected to finish this step. Bytes from the
                            // final else branch also count, so ACK, other, ACK, ACK, ACK completes
                            // on the fifth notification.
                            mReadDataBytes = append(mReadDataBytes, Byte.valueOf(result[0])); //실제 처리되는 ACK 바이트는 5

                            if (mReadDataBytes.length == 5) {
                                // 전체 ACK 패킷 수신
                                mReadDataBytes = new byte[0];   //mReadDataBytes 초기화

                                MY_STEP = Constants.UART_STATE.PAYMENT_ACK_NAK_SUCESS_STEP;

                                if(mStateCallback != null) {
                                    mStateCallback.onPaymentResult();
                                }
                            }

                        } else if (resultACKNAK == NAK_CODE) {
                            // NAK 수신시
                            if (mStateCallback != null) {
                                mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_PAYMENT_RESPONSE_NAK_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_PAYMENT_RESPONSE_NAK_SLG_DEVICE_CD);
                            }
                            // A NAK reports the error but leaves the step and link as they are;
                            // the caller decides whether to disconnect.
                            return;
                        } else {
                            mReadDataBytes = append(mReadDataBytes, Byte.valueOf(result[0]));
                        }
                    } catch (Exception e) {
                        // ACK/NAK 단계에서 예기치 않은 에러 발생 예외처리
                        if (mStateCallback != null) {
                            mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_PAYMENT, Constants.BeaconyxUartConstans.FAIL_PAYMENT_CD);
                        }
                    }
                    break;
                case PAYMENT_ACK_NAK_SUCESS_STEP:
                    // A receipt starts only with a 20-byte notification whose length field is
                    // valid. Otherwise the total stays 0 and the next notification is tried as a
                    // start again.
                    if (mTotalBytesCount == 0) {
                        if (result.length == 20) {
                            int resultBytesCount = checkPacketSize(result);
                            if (resultBytesCount > 0) {
                                mTotalBytesCount = resultBytesCount;
                                mReceivedByteCount = result.length;

                                for (int i = 0; i < result.length; i++) {
                                    mReadDataBytes = append(mReadDataBytes, Byte.valueOf(result[i]));
                                }
                            }
                        }

                        //예외처리 receiptHandler
                        checkReceiptHandler.sendEmptyMessageDelayed(0, 500);

                    } else {
                        //예외처리 receiptHandler
                        if (mTotalBytesCount > mReceivedByteCount) {
                            checkReceiptHandler.removeMessages(0);  //Time Out Destroy
                        }

                        mReceivedByteCount = mReceivedByteCount + result.length;

                        for (int i = 0; i < result.length; i++) {
                            mReadDataBytes = append(mReadDataBytes, Byte.valueOf(result[i]));
                        }

                        // Completion needs an exact match. A count that jumps past the total never
                        // completes, and the timeout queued below reports the error.
                        if (mTotalBytesCount == mReceivedByteCount) {
                            checkReceiptHandler.removeMessages(0);  //Time Out Destroy

                            // Reset so that the next notification in this step is treated as the
                            // start of a new receipt.
                            mTotalBytesCount = 0;
                            mReceivedByteCount = 0;

                            //수신한 영수증 데이터 검증 결과로 스텝 갱신
                            MY_STEP = SlgDeviceHelper.transformReceiptData(mReadDataBytes, MY_STEP);

                            if (MY_STEP == Constants.UART_STATE.RECEIPT_SUCESS_STEP) {
                                byte[] readDataBytes = SlgDeviceHelper.getReceiptBytes(mReadDataBytes);

                                switch (CURRENT_RECEIPT_DATA_FORMAT) {
                                    case DTO_FORMAT:
                                        try {
                                            // EUC-KR to String
                                            String receipt = new String(readDataBytes, "EUC-KR");
                                            receiptDto = ReceiptMaker.makeReceiptDto(receipt);
                                            if (receiptDto != null) {
                                                if (mStateCallback != null) {
                                                    mStateCallback.onReceiptResult(true, receiptDto);
                                                }

                                            } else {
                                                if (mStateCallback != null) {
                                                    mStateCallback.onReceiptResult(false, receiptDto);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (mStateCallback != null) {
                                                // After an exception, receiptDto still holds
                                                // whatever it held before this receipt, which is
                                                // null unless an earlier receipt in the same session
                                                // was parsed.
                                                mStateCallback.onReceiptResult(false, receiptDto);
                                            }
                                        }
                                        break;
                                    // Same flow as the DTO case, but it produces a map and calls
                                    // the ReceiptHashMapDto overload.
                                    case HASHMAP_FORMAT:
                                        try {
                                            String receipt = new String(readDataBytes, "EUC-KR");
                                            receiptHashMapDto = ReceiptMaker.makeReceiptHashMap(receipt);
                                            if (receiptHashMapDto != null) {
                                                if (mStateCallback != null) {
                                                    mStateCallback.onReceiptResult(true, receiptHashMapDto);
                                                }
                                            } else {
                                                if (mStateCallback != null) {
                                                    mStateCallback.onReceiptResult(false, receiptHashMapDto);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (mStateCallback != null) {
                                                mStateCallback.onReceiptResult(false, receiptHashMapDto);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }

                            } else if (MY_STEP == Constants.UART_STATE.RECEIPT_FAIL_STEP) {
                                //NAK or Checksum Error
                                if (mStateCallback != null) {
                                    mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_RECEIPT_RESPONSE_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_RECEIPT_RESPONSE_SLG_DEVICE_CD);
                                }
                            }

                            // Cleared on both outcomes so no receipt bytes carry over.
                            mReadDataBytes = new byte[0];   //mReadDataBytes 초기화
                        } else {
                            //예외처리 receiptHandler
                            checkReceiptHandler.sendEmptyMessageDelayed(0, 1500);
                        }
                    }
                    break;
                // Same 28-byte ready collection as the payment path, but it builds the request
                // from mPayCode and splits it 20 plus 8.
                case READY_RECEIPT_ONLY_SUCESS_STEP:
                    if (mTotalBytesCount == 0) {
                        boolean nakPacket = checkNakPacket(result);
                        if (nakPacket) {
                            // NAK 패킷 수신
                            if (mStateCallback != null) {
                                mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE_CD);
                            }
                            if (mUartCore != null) {
                                mUartCore.disconnect();
                            }
                        } else {
                            mTotalBytesCount = 28; // Ready ACK 수신 패킷 전체 길이
                            mReceivedByteCount = result.length;

                            for (int i = 0; i < result.length; i++) {
                                mReadDataBytes = append(mReadDataBytes, Byte.valueOf(result[i]));
                            }
                        }
                    } else {
                        mReceivedByteCount = mReceivedByteCount + result.length;
                        if (mReceivedByteCount == mTotalBytesCount) {
                            for (int i = 0; i < result.length; i++) {
                                mReadDataBytes = append(mReadDataBytes, Byte.valueOf(result[i]));
                            }

                            // NAK 패킷이 아닌 정상 패킷을 분석함.
                            boolean validate = checkValidateReadDataPacket(mReadDataBytes);

                            if (validate) {
                                mDataPacketDto = SlgDeviceHelper.convertReceiptOnlyDataPacket(MY_STEP, mPayCode, mReadDataBytes);
                                if (mDataPacketDto != null) {
                                    byte[] dtoBytes = mDataPacketDto.getmDataPacketBytes();
                                    for (int i = 0; i < 20; i++) {
                                        paymentPacketByte1[i] = dtoBytes[i];
                                    }
                                    for (int i = 0; i < 8; i++) {
                                        paymentPacketByte2[i] = dtoBytes[i + 20];
                                    }

                                    // The second part goes out from the write-complete callback in
                                    // step RECEIPT_ONLY_DATA_PACKET_STEP1.
                                    DataPacketkDto tempDto = SlgDeviceHelper.sendReceiptOnlyDataPacket1(mUartCore, MY_STEP, paymentPacketByte1);

                                    if (tempDto.getWriteSucess()) {
                                        MY_STEP = tempDto.getMyStep();
                                    } else {
                                        if (!tempDto.getWriteSucess()) {
                                            if (mStateCallback != null) {
                                                mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_RECEIPT_ONLY, Constants.BeaconyxUartConstans.FAIL_RECEIPT_ONLY_CD);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Auth(Ready) 완료 시점 예외처리
                                if (mStateCallback != null) {
                                    mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE_CD);
                                }
                            }
                        } else {
                            // Auth(Ready) 완료 시점 예외처리
                            if (mStateCallback != null) {
                                mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE, Constants.BeaconyxUartConstans.FAIL_AUTH_SLG_DEVICE_CD);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Chains the second write after the first completes, and after the second moves to ACK
        // collection. A failed second write clears all state before reporting.
        @Override
        public void onDataCharacteristicWrite(String action) {
            // Write 끝난 후 처리할 내용
            if (MY_STEP == Constants.UART_STATE.PAYMENT_DATA_PACKET_STEP1) {
                DataPacketkDto tempDto = SlgDeviceHelper.sendPaymentDataPacket2(mUartCore, MY_STEP, paymentPacketByte2);
                if (tempDto.getWriteSucess()) {
                    MY_STEP = tempDto.getMyStep();
                } else {
                    cleanData();
                    if (mStateCallback != null) {
                        mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_PAYMENT, Constants.BeaconyxUartConstans.FAIL_PAYMENT_CD);
                    }
                }
            } else if (MY_STEP == Constants.UART_STATE.PAYMENT_DATA_PACKET_STEP2) {
                // 결제 확인 전문 Write Success Callback
                if (MY_STEP == Constants.UART_STATE.PAYMENT_DATA_PACKET_STEP2) {
                    // Collection restarts from an empty buffer and a zero total, so the ACK step
                    // counts only ACK-phase bytes and the receipt start is detected.
                    mReadDataBytes = new byte[0];   //mReadDataBytes 초기화
                    mTotalBytesCount = 0;

                    MY_STEP = Constants.UART_STATE.PAYMENT_ACK_NAK_STEP;
                    if(mStateCallback != null) {
                        mStateCallback.onOtcResult();
                    }
                } else {
                    cleanData();
                    if (mStateCallback != null) {
                        mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_PAYMENT, Constants.BeaconyxUartConstans.FAIL_PAYMENT_CD);
                    }
                }
            } else if (MY_STEP == Constants.UART_STATE.RECEIPT_ONLY_DATA_PACKET_STEP1) {
                DataPacketkDto tempDto = SlgDeviceHelper.sendReceiptOnlyDataPacket2(mUartCore, MY_STEP, paymentPacketByte2);
                if (tempDto.getWriteSucess()) {
                    MY_STEP = tempDto.getMyStep();
                } else {
                    cleanData();
                    if (mStateCallback != null) {
                        mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_RECEIPT_ONLY, Constants.BeaconyxUartConstans.FAIL_RECEIPT_ONLY_CD);
                    }
                }
            } else if (MY_STEP == Constants.UART_STATE.RECEIPT_ONLY_DATA_PACKET_STEP2) {
                // 영수증 요청 확인 전문 Write Success Callback
                if (MY_STEP == Constants.UART_STATE.RECEIPT_ONLY_DATA_PACKET_STEP2) {
                    mReadDataBytes = new byte[0];   //mReadDataBytes 초기화
                    mTotalBytesCount = 0;

                    // Receipt-only joins the payment ACK and receipt steps here, without
                    // onOtcResult, so its receipt is handled by the same code.
                    MY_STEP = Constants.UART_STATE.PAYMENT_ACK_NAK_STEP;
                } else {
                    cleanData();
                    if (mStateCallback != null) {
                        mStateCallback.onError(Constants.BeaconyxUartConstans.FAIL_RECEIPT_ONLY, Constants.BeaconyxUartConstans.FAIL_RECEIPT_ONLY_CD);
                    }
                }
            }
        }

        @Override
        public void onDescriptorWirte(String action) {
            if (MY_STEP != Constants.UART_STATE.READY_RECEIPT_ONLY_WAIT_STEP) {
                // Ready(auth) 요청
                sendReadyFn();
            } else {
                // Ready_RECEIPT_ONLY 요청
                setReceiptOnlyFn();
            }
        }
    };

    /**
     * 비콘닉스 게이트웨이 Uart 결과 처리에 대한 스테이트 Callback 인터페이스
     */
    public interface OnBeaconyxUartServiceStateCallback {
        /**
         * @param errorKey
         * @param code
         * 처리중 오류나서 중지 된 경우
         */
        void onError(String errorKey, int code);

        /**
         * GATT DISCONNECTED 성공시
         */
        void onGattDisconnect();

        /**
         * UART통신 그리고 인증 성공시
         */
        void onAuthResult();

        /**
         * 결제를 위한 커맨드 전송 후 응답 Byte 처리
         */
        void onPaymentResult();

        /**
         * 결제 처리시 영수증 받는 경우
         */
        void onReceiptResult(boolean success, ReceiptDto receiptDto);
        /**
         * Called instead of the ReceiptDto overload when the format is HASHMAP_FORMAT; after a
         * null parse result the map passed is null.
         */
        void onReceiptResult(boolean success, ReceiptHashMapDto receiptHashMapDto);

        /**
         * OTC 전송시
         */
        void onOtcResult();

        /**
         * onAfterPaymentResult
         */
        void onAfterPaymentResult();

        /**
         * PrePaymentResult
         */
        void onPrePaymentResult();

        /**
         * Device not support BEACONYX Gateway UART
         */
        void onDeviceNotSupportUart();
    }
}
