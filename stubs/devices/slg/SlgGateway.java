/*
 * Stand-in for the SLG payment gateway, the BLE peripheral at a store's counter (a device that
 * cannot be had). It advertises the UART service to the LE scans Robolectric's Bluetooth shadows
 * hold, and takes the GATT connections the SDK opens to it (ShadowBluetoothDevice interceptor):
 * RX takes the phone's frames, TX notifies replies once its CCCD is written. Callbacks reach the
 * SDK later on the main looper, as from a real Bluetooth stack, and stop once the gatt is closed.
 *
 * Frames are STX CMD LEN(body length, 4 BCD digits) body ETX LRC, LRC = XOR(CMD..body)|0x20, both
 * ways. A bad frame gets NAK. Ready (A0) gets a 28-byte reply carrying a fresh 16-byte key, in two notifications. A
 * payment (C1) is decrypted with that key XOR the pay code; if its barcode is all digits and the
 * cashier has rung up items, it gets 5 ACKs and a receipt (C7, EUC-KR text, first notification
 * 20 bytes) with the total and the barcode. A receipt-only request (C5) gets the last receipt again.
 */
package slg;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import hch.slg.bcx.bcxslg.core.UartCore;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public class SlgGateway implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final byte ACK = 0x06, NAK = 0x15;
    private static final Charset EUC_KR = Charset.forName("EUC-KR");

    public final BluetoothDevice device;
    public String storeName = "올리브카페";
    /** Faults a test may switch on: NAK the Ready, spoil the receipt LRC, stop after its first chunk. */
    public boolean refuseReady, badReceiptLrc, stallReceipt;
    /** Barcodes paid here, as decrypted from the payment frames. */
    public final List<String> paidBarcodes = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> items = new ArrayList<>();
    private int total;
    private String lastReceipt;

    public SlgGateway(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this);
    }

    /** The cashier rings up an item of the order the next payment settles. */
    public void ring(String name, int amount) {
        int seq = items.size() + 1;
        items.add("A" + seq + "=" + seq + "=" + name + "=" + amount + "=1=" + name + "=" + amount);
        total += amount;
    }

    /** One advertisement heard at rssi by every LE scan running now whose filters let it through. */
    public void advertise(int rssi) {
        byte[] adv = advertisingData();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, adv);
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) return;
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), rssi, SystemClock.elapsedRealtimeNanos());
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
            boolean passes = scan.scanFilters().isEmpty();
            for (ScanFilter filter : scan.scanFilters()) passes |= filter.matches(result);
            if (passes && scan.scanCallback() != null) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private static byte[] advertisingData() {
        UUID uuid = UartCore.RX_SERVICE_UUID;
        ByteBuffer le = ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        le.putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        byte[] adv = new byte[]{2, 0x01, 0x06, 17, 0x07};
        return concat(adv, le.array());
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        Link link = new Link(gatt, shadow.getGattCallback());
        shadow.addDiscoverableService(link.service);
        shadow.allowCharacteristicNotification(link.tx);
        shadow.setGattCallback(link);
        // in range: the link comes up a moment later
        main.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** One GATT connection: forwards the stack's callbacks to the SDK and answers its frames. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback sdk;
        final BluetoothGattService service = new BluetoothGattService(UartCore.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UartCore.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        boolean notifying;
        byte[] key;
        byte[] pending = new byte[0];

        Link(BluetoothGatt gatt, BluetoothGattCallback sdk) {
            this.gatt = gatt;
            this.sdk = sdk;
            tx.addDescriptor(new BluetoothGattDescriptor(UartCore.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(new BluetoothGattCharacteristic(UartCore.RX_CHAR_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            service.addCharacteristic(tx);
        }

        private void later(Runnable callback) {
            main.post(() -> {
                if (!shadowOf(gatt).isClosed()) callback.run();
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            later(() -> sdk.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            later(() -> sdk.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            later(() -> sdk.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] written = c.getValue().clone();
            later(() -> sdk.onCharacteristicWrite(g, c, status));
            receive(written);
        }

        private void notifyPhone(byte[] value) {
            if (!notifying) return;
            later(() -> {
                tx.setValue(value);
                sdk.onCharacteristicChanged(gatt, tx);
            });
        }

        private void receive(byte[] part) {
            pending = concat(pending, part);
            if (pending.length < 4) return;
            int size = bcd(pending[2], pending[3]);
            if (pending[0] != 0x02 || size < 0) {
                pending = new byte[0];
                notifyPhone(new byte[]{NAK});
                return;
            }
            if (pending.length < size + 6) return;
            byte[] f = pending;
            pending = new byte[0];
            if (f.length != size + 6 || f[f.length - 2] != 0x03 || lrc(f, f.length - 2) != f[f.length - 1]) {
                notifyPhone(new byte[]{NAK});
                return;
            }
            switch (f[1] & 0xFF) {
                case 0xA0: ready(); break;
                case 0xC1: pay(f); break;
                case 0xC5: receiptAgain(); break;
                default: notifyPhone(new byte[]{NAK});
            }
        }

        private void ready() {
            if (refuseReady) {
                notifyPhone(new byte[]{NAK});
                return;
            }
            key = new byte[16];
            new SecureRandom().nextBytes(key);
            byte[] reply = frame(0xA0, concat(spaces(), key));
            notifyPhone(Arrays.copyOfRange(reply, 0, 20));
            notifyPhone(Arrays.copyOfRange(reply, 20, reply.length));
        }

        private void pay(byte[] f) {
            byte[] payKey = new byte[16];
            for (int i = 0; i < 16; i++) payKey[i] = (byte) (key[i] ^ f[5]);
            byte[] digits = concat(ShadowBeaconyxEncript.decrypt(Arrays.copyOfRange(f, 10, 26), payKey),
                    Arrays.copyOfRange(f, 26, f.length - 2));
            String barcode = new String(digits, EUC_KR);
            if (items.isEmpty() || !barcode.matches("[0-9]+")) {
                notifyPhone(new byte[]{NAK});
                return;
            }
            paidBarcodes.add(barcode);
            lastReceipt = "1F01=" + paidBarcodes.size() + ";2F02=" + storeName + ";3F11=" + total + ";3F14=" + barcode
                    + ";4F31=" + total + ";6F02=이용해 주셔서 감사합니다;HF02=gubun;" + String.join(";", items);
            items.clear();
            total = 0;
            ackThenReceipt();
        }

        private void receiptAgain() {
            if (lastReceipt == null) {
                notifyPhone(new byte[]{NAK});
                return;
            }
            ackThenReceipt();
        }

        private void ackThenReceipt() {
            for (int i = 0; i < 5; i++) notifyPhone(new byte[]{ACK});
            byte[] receipt = frame(0xC7, concat(spaces(), lastReceipt.getBytes(EUC_KR)));
            if (badReceiptLrc) receipt[receipt.length - 1] ^= 0x01;
            for (int from = 0; from < receipt.length; from += 20) {
                notifyPhone(Arrays.copyOfRange(receipt, from, Math.min(from + 20, receipt.length)));
                if (stallReceipt) break;
            }
        }
    }

    /** STX cmd LEN body ETX LRC. */
    private static byte[] frame(int cmd, byte[] body) {
        int n = body.length;
        byte[] head = {0x02, (byte) cmd, (byte) ((n / 1000) << 4 | n / 100 % 10), (byte) ((n / 10 % 10) << 4 | n % 10)};
        byte[] f = concat(concat(head, body), new byte[]{0x03, 0});
        f[f.length - 1] = lrc(f, f.length - 2);
        return f;
    }

    /** XOR of bytes 1..end-1, with bit 0x20 set. */
    private static byte lrc(byte[] f, int end) {
        byte x = 0;
        for (int i = 1; i < end; i++) x ^= f[i];
        return (byte) (x | 0x20);
    }

    /** Two bytes of packed decimal digits, or -1 if a nibble is not a digit. */
    private static int bcd(byte high, byte low) {
        int v = 0;
        for (int nibble : new int[]{(high >> 4) & 0xF, high & 0xF, (low >> 4) & 0xF, low & 0xF}) {
            if (nibble > 9) return -1;
            v = v * 10 + nibble;
        }
        return v;
    }

    private static byte[] spaces() {
        byte[] s = new byte[6];
        Arrays.fill(s, (byte) 0x20);
        return s;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
