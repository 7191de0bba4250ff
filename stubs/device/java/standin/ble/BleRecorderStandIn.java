/*
 * Stand-in for the recorder's Bluetooth LE side (a device, not here), played over Robolectric's Bluetooth shadows.
 * It advertises its name and its main service (0xFFF0) to the phone's LE scanner, serves that service with the write
 * characteristic the app writes frames to and a notify characteristic, and answers each written frame with notify
 * frames built from its own settings state.
 *
 * Frames (both ways, the form util/BlueUtils builds and parses): AA 55, count (2 bytes, little endian: the command
 * byte and the payload bytes), command byte, payload, sum (2 bytes, little endian: of the command and payload
 * bytes), BB 66. A written frame with wrong markers, count or sum is ignored.
 *  - 01 defaults: one frame 01 per setting: name id (2 bytes), value type (2 bytes), option ids (2 bytes each).
 *  - 02 current values: one frame 02 per setting: name id, value id.
 *  - 03 SD card: one frame 03: total KB, free KB (4 bytes each, little endian).
 *  - 04 + name id + value id: sets the setting when the value is one of its options; answered with its 02 frame.
 * Ids are kept as they go on the wire, as 4-digit lowercase hex ("0a00" is the setting 0x000a).
 */
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleRecorderStandIn {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHA = UUID.fromString("b5e22df7-31ee-42ab-be6a-9be0837aa344");
    public static final UUID NOTIFY_CHA = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final int CMD_DEFAULTS = 0x01;
    static final int CMD_VALUES = 0x02;
    static final int CMD_SD_CARD = 0x03;
    static final int CMD_SET = 0x04;

    /** Value types sent with the defaults. */
    static final String TYPE_CHOICE = "0000";
    static final String TYPE_SWITCH = "0100";
    static final String TYPE_MULTI = "0200";

    private static class Setting {
        final String valueType;
        final List<String> options;
        String value;

        Setting(String valueType, String value, String... options) {
            this.valueType = valueType;
            this.value = value;
            this.options = Arrays.asList(options);
        }
    }

    private final String name;
    private final String address;
    private final Map<String, Setting> settings = new LinkedHashMap<>();
    private final long totalKb;
    private final long freeKb;
    private final List<String> received = new ArrayList<>();

    /**
     * A recorder with the given advertised name and Bluetooth address, its settings at their factory values and an
     * SD card of the given size.
     */
    public BleRecorderStandIn(String name, String address, long totalKb, long freeKb) {
        this.name = name;
        this.address = address;
        this.totalKb = totalKb;
        this.freeKb = freeKb;
        settings.put("0100", new Setting(TYPE_CHOICE, "0100", "0000", "0100"));                          // time
        settings.put("0200", new Setting(TYPE_SWITCH, "0100", "0000", "0100"));                          // button sound
        settings.put("0300", new Setting(TYPE_CHOICE, "0000", "0000", "0100", "0200", "0300", "0400", "0500", "0600")); // language
        settings.put("0500", new Setting(TYPE_SWITCH, "0000", "0000", "0100"));                          // mic
        settings.put("0600", new Setting(TYPE_CHOICE, "0200", "0000", "0100", "0200", "0300"));          // auto power off
        settings.put("0700", new Setting(TYPE_CHOICE, "0100", "0000", "0100", "0200"));                  // flicker
        settings.put("0800", new Setting(TYPE_MULTI, "0000", "0000", "0100", "0200"));                   // stamp
        settings.put("0a00", new Setting(TYPE_CHOICE, "0200", "0000", "0100", "0200", "0300"));          // g-sensor
        settings.put("0d00", new Setting(TYPE_CHOICE, "0300", "0100", "0300", "0500"));                  // loop recording
        settings.put("0e00", new Setting(TYPE_CHOICE, "0200", "0100", "0200", "0400"));                  // resolution
    }

    /** The current value id of a setting, or null for a setting the recorder lacks. */
    public synchronized String getValue(String nameId) {
        Setting setting = settings.get(nameId);
        return setting == null ? null : setting.value;
    }

    /** The frames written to the recorder so far, as lowercase hex. */
    public synchronized List<String> getReceivedFrames() {
        return new ArrayList<>(received);
    }

    /**
     * Puts the recorder in range of the phone: its advertisement (name and main service) is what the phone's LE
     * scanner finds, and a GATT connection to it reaches this recorder.
     */
    public void advertise(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                accept(gatt);
            }
        });
        ScanRecord record = ScanRecord.parseFromBytes(advertisement());
        shadowOf(adapter.getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos()));
    }

    /** Flags, the complete list of 16-bit service UUIDs (FFF0) and the complete local name. */
    private byte[] advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        out.write(new byte[]{3, 0x03, (byte) 0xf0, (byte) 0xff}, 0, 4);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    /** One phone connection: the service it discovers, and the recorder's side of its callbacks. */
    private void accept(final BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_CHA,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY_CHA,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        final BluetoothGattDescriptor config = new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        notify.addDescriptor(config);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);

        final BluetoothGattCallback phone = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                phone.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] frame = characteristic.getValue();
                phone.onCharacteristicWrite(g, characteristic, status);
                if (!WRITE_CHA.equals(characteristic.getUuid()) || frame == null) {
                    return;
                }
                List<byte[]> answers = answer(frame);
                // Notifications go out only once the phone has switched them on.
                if (!Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue())) {
                    return;
                }
                for (byte[] answer : answers) {
                    notify.setValue(answer);
                    phone.onCharacteristicChanged(g, notify, answer);
                }
            }
        });
        shadowGatt.notifyConnection(address);
    }

    /** The notify frames that answer a written frame; none for a malformed frame or an unknown command. */
    synchronized List<byte[]> answer(byte[] frame) {
        received.add(toHex(frame));
        int n = frame.length;
        if (n < 9 || u8(frame, 0) != 0xaa || u8(frame, 1) != 0x55 || u8(frame, n - 2) != 0xbb || u8(frame, n - 1) != 0x66) {
            return Collections.emptyList();
        }
        if (u16(frame, 2) != n - 8 || u16(frame, n - 4) != sum(frame, 4, n - 4)) {
            return Collections.emptyList();
        }
        int command = u8(frame, 4);
        String payload = toHex(Arrays.copyOfRange(frame, 5, n - 4));
        List<byte[]> answers = new ArrayList<>();
        if (command == CMD_DEFAULTS) {
            for (Map.Entry<String, Setting> entry : settings.entrySet()) {
                StringBuilder data = new StringBuilder(entry.getKey()).append(entry.getValue().valueType);
                for (String option : entry.getValue().options) {
                    data.append(option);
                }
                answers.add(frame(CMD_DEFAULTS, data.toString()));
            }
        } else if (command == CMD_VALUES) {
            for (Map.Entry<String, Setting> entry : settings.entrySet()) {
                answers.add(frame(CMD_VALUES, entry.getKey() + entry.getValue().value));
            }
        } else if (command == CMD_SD_CARD) {
            answers.add(frame(CMD_SD_CARD, le32(totalKb) + le32(freeKb)));
        } else if (command == CMD_SET && payload.length() == 8) {
            String nameId = payload.substring(0, 4);
            Setting setting = settings.get(nameId);
            if (setting != null) {
                String valueId = payload.substring(4, 8);
                if (setting.options.contains(valueId)) {
                    setting.value = valueId;
                }
                answers.add(frame(CMD_VALUES, nameId + setting.value));
            }
        }
        return answers;
    }

    static byte[] frame(int command, String payloadHex) {
        byte[] payload = fromHex(payloadHex);
        byte[] frame = new byte[payload.length + 9];
        frame[0] = (byte) 0xaa;
        frame[1] = 0x55;
        putU16(frame, 2, payload.length + 1);
        frame[4] = (byte) command;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        putU16(frame, frame.length - 4, sum(frame, 4, frame.length - 4));
        frame[frame.length - 2] = (byte) 0xbb;
        frame[frame.length - 1] = 0x66;
        return frame;
    }

    private static int sum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i] & 0xff;
        }
        return sum & 0xffff;
    }

    private static int u8(byte[] data, int at) {
        return data[at] & 0xff;
    }

    private static int u16(byte[] data, int at) {
        return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8;
    }

    private static void putU16(byte[] data, int at, int value) {
        data[at] = (byte) value;
        data[at + 1] = (byte) (value >> 8);
    }

    private static String le32(long value) {
        return String.format("%02x%02x%02x%02x", value & 0xff, value >> 8 & 0xff, value >> 16 & 0xff, value >> 24 & 0xff);
    }

    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] fromHex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
