package hch.slg.bcx.bcxslg.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import hch.slg.bcx.bcxslg.constants.Constants;
import hch.slg.bcx.bcxslg.dto.PaymentDataDto;
import hch.slg.bcx.bcxslg.dto.ReceiptDto;
import hch.slg.bcx.bcxslg.dto.ReceiptHashMapDto;
import hch.slg.bcx.bcxslg.dto.TradeSettlementDto;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import slg.SlgGateway;

@RunWith(RobolectricTestRunner.class)
public class BeaconyxUartManagerTest {
    private static final String ADDRESS = "0C:61:CF:00:12:34";
    private static final String BARCODE = "123456789012345678901";

    private SlgGateway gateway;
    private BeaconyxUartManager uart;
    private final Events events = new Events();

    @Before
    public void setUp() {
        gateway = new SlgGateway(ADDRESS);
        uart = new BeaconyxUartManager(RuntimeEnvironment.getApplication());
        uart.setOnBeaconyxUartServiceStateCallback(events);
    }

    private static PaymentDataDto dto(PaymentDataDto.PAY_CODE front, PaymentDataDto.TYPE_CODE back, String data) {
        PaymentDataDto dto = new PaymentDataDto();
        dto.setPaymentSeparatorFront(front);
        dto.setPaymentSeparatorBack(back);
        dto.setPaymentData(data);
        return dto;
    }

    /** As the app does it on a scan hit: drop any link, then ask the gateway to take the barcode. */
    private void pay(String barcode) {
        uart.disconnectBLE();
        uart.setRequestPayment(ADDRESS, dto(PaymentDataDto.PAY_CODE.NICE_PAY, PaymentDataDto.TYPE_CODE.BARCODE_TYPE, barcode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paymentAtGatewayEndsInItsReceipt() {
        gateway.ring("아메리카노", 4500);
        gateway.ring("베이글", 3000);
        pay(BARCODE);

        assertEquals(Arrays.asList("prePayment", "afterPayment", "auth", "otc", "payment", "receipt:true"), events.log);
        assertEquals(Arrays.asList(BARCODE), gateway.paidBarcodes);
        ReceiptDto receipt = events.receipt;
        TradeSettlementDto.SpecifiedPaymentMeans means = receipt.getTradeSettlementDto().getSpecifiedPaymentMeans();
        assertEquals("7500", means.getPaidAmount());
        assertEquals(BARCODE, means.getApplicableFinancialCard().getId());
        assertEquals("이용해 주셔서 감사합니다", receipt.getAdvertiseDto().getTextContent());
        assertEquals(2, receipt.getTradeItemList().size());
        assertEquals("베이글", receipt.getTradeItemList().get(1).getName());
        assertEquals("3000", receipt.getTradeItemList().get(1).getUnitAmount());
    }

    @Test
    public void secondPaymentRightAfterDisconnectGoesThrough() {
        gateway.ring("아메리카노", 4500);
        pay(BARCODE);
        gateway.ring("라떼", 5000);
        events.log.clear();
        pay("987654321098765432109");

        assertEquals("receipt:true", events.log.get(events.log.size() - 1));
        assertEquals("5000", events.receipt.getTradeSettlementDto().getSpecifiedPaymentMeans().getPaidAmount());
        assertEquals(2, gateway.paidBarcodes.size());
    }

    @Test
    public void receiptOnlyFetchesTheLastReceiptAgain() {
        gateway.ring("아메리카노", 4500);
        pay(BARCODE);
        events.receipt = null;
        uart.disconnectBLE();
        uart.setRequestReceiptOnly(ADDRESS, PaymentDataDto.PAY_CODE.NICE_PAY);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("4500", events.receipt.getTradeSettlementDto().getSpecifiedPaymentMeans().getPaidAmount());
        assertEquals(1, gateway.paidBarcodes.size());
    }

    @Test
    public void hashMapFormatGivesTheFlatReceipt() {
        gateway.ring("아메리카노", 4500);
        uart.setReceiptDataFormat(Constants.RECEIPT_DATA_FORMAT.HASHMAP_FORMAT);
        uart.setRequestPayment(ADDRESS, dto(PaymentDataDto.PAY_CODE.NICE_PAY, PaymentDataDto.TYPE_CODE.BARCODE_TYPE, BARCODE));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(events.receipt);
        assertEquals("4500", events.receiptMap.getReceiptHashMap().get("3F11"));
        assertEquals("아메리카노", events.receiptMap.getTradeItemList().get(0).getName());
    }

    @Test
    public void requestIsCheckedBeforeConnecting() {
        uart.setRequestPayment(ADDRESS, dto(null, PaymentDataDto.TYPE_CODE.BARCODE_TYPE, BARCODE));
        uart.setRequestPayment(ADDRESS, dto(PaymentDataDto.PAY_CODE.NICE_PAY, null, BARCODE));
        uart.setRequestPayment(ADDRESS, dto(PaymentDataDto.PAY_CODE.NICE_PAY, PaymentDataDto.TYPE_CODE.OTC_TYPE, "12345"));
        uart.setRequestReceiptOnly(ADDRESS, null);
        assertEquals(Arrays.asList("FAIL_NULL_CODE_DATA:4", "FAIL_NULL_TYPE_DATA:3", "FAIL_VALIDATE_PAYMENT_DATA_SIZE:2",
                "FAIL_NULL_CODE_DATA:4"), events.log);
    }

    @Test
    public void gatewayRefusalsAreReported() {
        gateway.refuseReady = true;
        pay(BARCODE);
        assertEquals("FAIL_AUTH_SLG_DEVICE:5", events.log.get(events.log.size() - 2));
        assertEquals("gattDisconnect", events.log.get(events.log.size() - 1));

        gateway.refuseReady = false;
        pay(BARCODE);   // nothing rung up at the counter: the gateway refuses the payment
        assertTrue(events.log.contains("FAIL_PAYMENT_RESPONSE_NAK_SLG_DEVICE:8"));
        assertTrue(gateway.paidBarcodes.isEmpty());
        assertNull(events.receipt);
    }

    @Test
    public void spoiledOrUnfinishedReceiptIsAnError() {
        gateway.badReceiptLrc = true;
        gateway.ring("아메리카노", 4500);
        pay(BARCODE);
        assertEquals("FAIL_RECEIPT_RESPONSE_SLG_DEVICE:7", events.log.get(events.log.size() - 1));

        gateway.badReceiptLrc = false;
        gateway.stallReceipt = true;
        gateway.ring("라떼", 5000);
        events.log.clear();
        pay(BARCODE);
        assertEquals("payment", events.log.get(events.log.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("FAIL_RECEIPT_RESPONSE_SLG_DEVICE:7", events.log.get(events.log.size() - 1));
        assertNull(events.receipt);
    }

    private static class Events implements BeaconyxUartManager.OnBeaconyxUartServiceStateCallback {
        final List<String> log = new ArrayList<>();
        ReceiptDto receipt;
        ReceiptHashMapDto receiptMap;

        @Override public void onError(String errorKey, int code) { log.add(errorKey + ":" + code); }
        @Override public void onGattDisconnect() { log.add("gattDisconnect"); }
        @Override public void onAuthResult() { log.add("auth"); }
        @Override public void onPaymentResult() { log.add("payment"); }
        @Override public void onReceiptResult(boolean success, ReceiptDto receiptDto) { log.add("receipt:" + success); receipt = receiptDto; }
        @Override public void onReceiptResult(boolean success, ReceiptHashMapDto dto) { log.add("receiptMap:" + success); receiptMap = dto; }
        @Override public void onOtcResult() { log.add("otc"); }
        @Override public void onAfterPaymentResult() { log.add("afterPayment"); }
        @Override public void onPrePaymentResult() { log.add("prePayment"); }
        @Override public void onDeviceNotSupportUart() { log.add("notSupport"); }
    }
}
