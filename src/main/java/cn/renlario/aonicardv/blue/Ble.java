/*
 * Bluetooth LE scanning and a single GATT connection to the recorder, held as a singleton that
 * Options.create sets. A connection goes from connectGatt to an MTU request, then service
 * discovery, then a queue of descriptor writes that switch notifications on, and then ready, while
 * mState moves from IDLE to CONNECTING to READY. Any failure on the way goes through
 * connectFailed, which either retries or reports. Every GATT and scan callback is reposted to the
 * main-thread handler, so the state changes they cause happen on the main thread. Frame writes and
 * descriptor writes share mQueue and mBusy, so the next operation starts only after the previous
 * one's write callback.
 */
package cn.renlario.aonicardv.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Bluetooth LE client for the recorder, over Android's BluetoothLeScanner and BluetoothGatt.
 * <p>
 * Set up once with {@code Ble.options()...create(context)}; create only keeps the options and the
 * application context, the Bluetooth adapter is first reached when a scan or a connection starts.
 * It scans for devices, connects to one, turns on the notifications of every characteristic of
 * the main service that can notify or indicate, writes frames to the write characteristic one at
 * a time and hands each notified value to the connect listener. All listener calls come on the
 * main thread.
 */
public class Ble {

    /**
     * Client characteristic configuration descriptor, which turns notifications on.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * MTU asked for after connecting, so that a whole frame fits one notification.
     */
    private static final int REQUEST_MTU = 247;

    /**
     * IDLE means no connection. CONNECTING lasts from connectGatt until every queued descriptor
     * write is done. READY is required by isConnected, write and notification delivery.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_READY = 2;

    /**
     * Each create replaces this instance; getInstance throws until the first create.
     */
    private static Ble sInstance;

    private final Context mContext;
    private final Options mOptions;
    /**
     * Main-looper handler: scan results, GATT callbacks, the scan period and the connect timeout
     * all run through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ScanListener mScanListener;
    /**
     * True from startScan until stopScan, the end of the scan period or a scan failure. Results
     * posted while it is false are dropped.
     */
    private boolean mScanning;

    /**
     * Device of the current or last connect call. Disconnect keeps it, and retries and listener
     * calls use it.
     */
    private BluetoothDevice mDevice;
    private BluetoothGatt mGatt;
    private ConnectListener mConnectListener;
    /**
     * Set only after service discovery has found it and queued the descriptors. While CONNECTING,
     * a non-null value tells nextOperation that the setup queue is complete.
     */
    private BluetoothGattCharacteristic mWriteCha;
    private int mState = STATE_IDLE;
    /**
     * Retries made for the current connect call. Only connect resets it, connectGatt does not.
     */
    private int mRetryCount;

    /**
     * GATT operations waiting their turn: a BluetoothGattDescriptor to switch on, or a byte[] to
     * write to the write characteristic. Android runs one GATT operation at a time.
     */
    private final LinkedList<Object> mQueue = new LinkedList<>();
    /**
     * True while a started GATT operation waits for its write callback; nextOperation starts
     * nothing while it is set.
     */
    private boolean mBusy;

    /**
     * Options builder; {@link #create(Context)} makes the Ble instance from them.
     */
    public static class Options {
        private boolean logBleEnable = false;
        private boolean throwBleException = false;
        private String logTAG = "Ble";
        private boolean autoConnect = false;
        private boolean filterScan = false;
        /**
         * With the default of 0, a failed connection is reported at once.
         */
        private int connectFailedRetryCount = 0;
        private long connectTimeout = 10 * 1000;
        private long scanPeriod = 10 * 1000;
        /**
         * There is no default. Without a service UUID the scan filter is skipped,
         * isServiceAdvertised returns false and every connection fails at service discovery.
         */
        private UUID uuidService;
        private UUID uuidWriteCha;

        /**
         * Whether Bluetooth operations are logged.
         */
        public Options setLogBleEnable(boolean logBleEnable) {
            this.logBleEnable = logBleEnable;
            return this;
        }

        /**
         * Whether failures of Bluetooth calls (a missing permission, writing while not connected)
         * are thrown, or only logged and reported as a false return.
         */
        public Options setThrowBleException(boolean throwBleException) {
            this.throwBleException = throwBleException;
            return this;
        }

        /**
         * Log tag of all Bluetooth logging.
         */
        public Options setLogTAG(String logTAG) {
            this.logTAG = logTAG;
            return this;
        }

        /**
         * Passed to BluetoothDevice.connectGatt: connect as soon as the device is in range
         * instead of directly.
         */
        public Options setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        /**
         * Whether the scan asks the system for devices that advertise the main service only.
         */
        public Options setFilterScan(boolean filterScan) {
            this.filterScan = filterScan;
            return this;
        }

        /**
         * How many times a failed connection is tried again before it is reported.
         */
        public Options setConnectFailedRetryCount(int connectFailedRetryCount) {
            this.connectFailedRetryCount = connectFailedRetryCount;
            return this;
        }

        /**
         * Milliseconds a connection may take until it is ready to write.
         */
        public Options setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * Milliseconds a scan runs.
         */
        public Options setScanPeriod(long scanPeriod) {
            this.scanPeriod = scanPeriod;
            return this;
        }

        /**
         * UUID of the device's main service.
         */
        public Options setUuidService(UUID uuidService) {
            this.uuidService = uuidService;
            return this;
        }

        /**
         * UUID of the characteristic of the main service that frames are written to.
         */
        public Options setUuidWriteCha(UUID uuidWriteCha) {
            this.uuidWriteCha = uuidWriteCha;
            return this;
        }

        /**
         * Makes the Ble instance with these options. Touches no Bluetooth hardware.
         */
        public Ble create(Context context) {
            // The Options object itself is kept, not copied, so setters called on it later change
            // this instance's behaviour. Only the application context is held.
            Ble ble = new Ble(context.getApplicationContext(), this);
            sInstance = ble;
            return ble;
        }
    }

    /**
     * Hears of the devices a scan finds.
     */
    public interface ScanListener {
        /**
         * A device was seen; called again each time it advertises.
         */
        void onFound(BluetoothDevice device, ScanResult result);

        /**
         * The scan period is over.
         */
        void onStop();

        /**
         * The system could not start the scan (a ScanCallback error code).
         */
        void onFailed(int errorCode);
    }

    /**
     * Hears of one connection.
     */
    public interface ConnectListener {
        /**
         * Connected, the services found and the notifications on: frames can be written.
         */
        void onReady(BluetoothDevice device);

        /**
         * No connection after all tries, or the device lacks the main service or the write
         * characteristic.
         */
        void onConnectFailed(BluetoothDevice device);

        /**
         * A ready connection was lost.
         */
        void onDisconnected(BluetoothDevice device);

        /**
         * A characteristic of the main service notified this value.
         */
        void onNotify(BluetoothDevice device, UUID characteristic, byte[] value);
    }

    /**
     * Each call gives a fresh builder with the defaults above.
     */
    public static Options options() {
        return new Options();
    }

    /**
     * Returns the instance of the latest create.
     */
    public static Ble getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Ble.options()...create(context) has not been called");
        }
        return sInstance;
    }

    /**
     * Private, so instances come only from Options.create.
     */
    private Ble(Context context, Options options) {
        mContext = context;
        mOptions = options;
    }

    /**
     * Looked up on every call, so Bluetooth being turned on or off later is seen. Returns null
     * when the system has no Bluetooth service.
     */
    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * Whether the phone has Bluetooth.
     */
    public boolean isSupportBle() {
        // True when the system gives an adapter, whether Bluetooth is on or off.
        return getAdapter() != null;
    }

    /**
     * Whether Bluetooth is on.
     */
    public boolean isBleEnable() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Whether the device advertises the main service.
     */
    public boolean isServiceAdvertised(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null || mOptions.uuidService == null || record.getServiceUuids() == null) {
            return false;
        }
        // Membership test of the advertised service UUID list against the configured main service.
        return record.getServiceUuids().contains(new ParcelUuid(mOptions.uuidService));
    }

    public boolean isScanning() {
        return mScanning;
    }

    /**
     * True only after the whole setup, not as soon as the link is up.
     */
    public boolean isConnected() {
        return mState == STATE_READY;
    }

    /**
     * Starts a scan of the scan period. Returns false when Bluetooth is missing or off, or the
     * scan could not start.
     */
    public boolean startScan(ScanListener listener) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            log("scan: Bluetooth is off or missing");
            return false;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            log("scan: no LE scanner");
            return false;
        }
        // A second startScan replaces the first: the running scan, its period timer and its
        // listener are dropped before the new scan starts.
        if (mScanning) {
            stopScan();
        }
        // Null filters let the system report every device it sees.
        List<ScanFilter> filters = null;
        if (mOptions.filterScan && mOptions.uuidService != null) {
            filters = new ArrayList<>();
            filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(mOptions.uuidService)).build());
        }
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // Set before the system call, because the posted result and failure handlers check them
        // and may run right after it.
        mScanListener = listener;
        mScanning = true;
        try {
            scanner.startScan(filters, settings, mScanCallback);
        } catch (SecurityException e) {
            // Reset before fail, which throws when throwBleException is set, so isScanning is
            // false after a refused scan either way.
            mScanning = false;
            mScanListener = null;
            fail(e);
            return false;
        }
        log("scan started for " + mOptions.scanPeriod + " ms");
        // Ends the scan after scanPeriod ms; stopScan removes this timer.
        mHandler.postDelayed(mScanPeriodOver, mOptions.scanPeriod);
        return true;
    }

    /**
     * Stops a running scan; the scan listener hears nothing more.
     */
    public void stopScan() {
        // The timer is removed even when no scan runs, so a stale period timer cannot end a later
        // scan.
        mHandler.removeCallbacks(mScanPeriodOver);
        if (!mScanning) {
            return;
        }
        mScanning = false;
        // Cleared before the system call, so results already posted to the handler find no
        // listener and are dropped.
        mScanListener = null;
        BluetoothAdapter adapter = getAdapter();
        // With Bluetooth off there is no scan left to stop.
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        try {
            scanner.stopScan(mScanCallback);
        } catch (SecurityException e) {
            fail(e);
        }
        log("scan stopped");
    }

    private final Runnable mScanPeriodOver = new Runnable() {
        @Override
        public void run() {
            // Taken before stopScan, which clears mScanListener, so onStop still reaches the
            // listener of the scan that ended.
            ScanListener listener = mScanListener;
            stopScan();
            if (listener != null) {
                listener.onStop();
            }
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            // ScanCallback runs off the main thread. The result is posted, and the scan state is
            // checked again there because the scan may have stopped in between.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mScanning && mScanListener != null) {
                        mScanListener.onFound(result.getDevice(), result);
                    }
                }
            });
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results are handled one by one, the same as single results.
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    log("scan failed: " + errorCode);
                    // The scan never ran, so stopScan's system call is skipped and only the timer,
                    // the flag and the listener are reset before the listener hears the code.
                    ScanListener listener = mScanListener;
                    mHandler.removeCallbacks(mScanPeriodOver);
                    mScanning = false;
                    mScanListener = null;
                    if (listener != null) {
                        listener.onFailed(errorCode);
                    }
                }
            });
        }
    };

    /**
     * Connects to the device (stopping a scan and dropping an earlier connection). The listener
     * hears onReady once frames can be written.
     */
    public boolean connect(BluetoothDevice device, ConnectListener listener) {
        // Any scan is stopped and any old connection dropped first. Disconnect clears the old
        // listener before the new one is set, so the old listener hears nothing of the switch.
        stopScan();
        disconnect();
        mDevice = device;
        mConnectListener = listener;
        mRetryCount = 0;
        return connectGatt();
    }

    /**
     * Starts one try, both for connect and for each retry. It clears the write characteristic and
     * the queue left by any earlier try. It returns false only when connectGatt throws
     * SecurityException. A null gatt is reported later through a posted connectFailed, so the
     * caller sees true first.
     */
    private boolean connectGatt() {
        mState = STATE_CONNECTING;
        mWriteCha = null;
        mQueue.clear();
        mBusy = false;
        log("connecting to " + mDevice.getAddress());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // TRANSPORT_LE, from API 23, makes the connection go over LE even to a dual-mode
                // device.
                mGatt = mDevice.connectGatt(mContext, mOptions.autoConnect, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mGatt = mDevice.connectGatt(mContext, mOptions.autoConnect, mGattCallback);
            }
        } catch (SecurityException e) {
            mState = STATE_IDLE;
            mGatt = null;
            fail(e);
            return false;
        }
        // One timeout covers everything up to ready: link, MTU, discovery and the descriptor
        // writes.
        mHandler.postDelayed(mConnectTimeout, mOptions.connectTimeout);
        if (mGatt == null) {
            mHandler.removeCallbacks(mConnectTimeout);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    connectFailed("connectGatt gave no connection");
                }
            });
        }
        return true;
    }

    private final Runnable mConnectTimeout = new Runnable() {
        @Override
        public void run() {
            // The timeout is ignored once the state is READY or IDLE, for instance when setup
            // finished just before the timer ran.
            if (mState == STATE_CONNECTING) {
                connectFailed("connection timed out");
            }
        }
    };

    /**
     * Closes the failed try, then either starts another try or goes IDLE and reports. With
     * connectFailedRetryCount 2, the first failure (count 0 < 2) retries and sets the count to 1,
     * the second retries and sets it to 2, and the third finds 2 < 2 false and calls
     * onConnectFailed, making three tries in all.
     */
    private void connectFailed(String why) {
        log("connect failed: " + why);
        mHandler.removeCallbacks(mConnectTimeout);
        closeGatt();
        if (mDevice != null && mRetryCount < mOptions.connectFailedRetryCount) {
            mRetryCount++;
            log("retry " + mRetryCount + " of " + mOptions.connectFailedRetryCount);
            connectGatt();
            return;
        }
        mState = STATE_IDLE;
        ConnectListener listener = mConnectListener;
        if (listener != null) {
            listener.onConnectFailed(mDevice);
        }
    }

    /**
     * Drops the connection; the connect listener hears nothing more.
     */
    public void disconnect() {
        // The timeout is removed and the listener cleared before closing, so nothing about the
        // closed gatt reaches any listener afterwards.
        mHandler.removeCallbacks(mConnectTimeout);
        mConnectListener = null;
        mState = STATE_IDLE;
        closeGatt();
    }

    /**
     * mGatt is cleared first. Every GATT callback compares its gatt with mGatt, so anything the
     * closed gatt still reports is ignored. The queue and busy flag are reset with it.
     */
    private void closeGatt() {
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        mWriteCha = null;
        mQueue.clear();
        mBusy = false;
        if (gatt == null) {
            return;
        }
        try {
            // disconnect ends the link and close releases the client. The gatt is not used after
            // this.
            gatt.disconnect();
            gatt.close();
        } catch (SecurityException e) {
            fail(e);
        }
    }

    /**
     * Queues a frame for the write characteristic. Returns false when not connected.
     */
    public boolean write(byte[] data) {
        // Only READY with a gatt and a write characteristic accepts frames. Otherwise fail either
        // throws, when throwBleException is set, or logs, and false is returned.
        if (mState != STATE_READY || mGatt == null || mWriteCha == null) {
            fail(new IllegalStateException("write while not connected"));
            return false;
        }
        // The frame waits behind pending operations and starts at once when nothing is busy.
        mQueue.add(data);
        nextOperation();
        return true;
    }

    /**
     * Takes operations off the queue until one starts. An operation that does not start is dropped
     * and the next one is tried, so a refused frame is not tried again.
     */
    private void nextOperation() {
        while (!mBusy && !mQueue.isEmpty() && mGatt != null) {
            Object op = mQueue.poll();
            boolean started;
            try {
                if (op instanceof BluetoothGattDescriptor) {
                    started = writeDescriptor((BluetoothGattDescriptor) op);
                } else {
                    // Anything in the queue that is not a descriptor is a frame added by write.
                    started = writeCharacteristic((byte[]) op);
                }
            } catch (SecurityException e) {
                started = false;
                fail(e);
            }
            // True waits for onDescriptorWrite or onCharacteristicWrite to clear it; false makes
            // the loop try the next operation.
            mBusy = started;
        }
        // An empty, idle queue while CONNECTING with mWriteCha set means every descriptor write is
        // done. This also holds at once when no characteristic needed a descriptor write.
        if (!mBusy && mQueue.isEmpty() && mState == STATE_CONNECTING && mWriteCha != null) {
            ready();
        }
    }

    private boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        int properties = descriptor.getCharacteristic().getProperties();
        // A characteristic that supports both notifications and indications gets notifications.
        byte[] value = (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        boolean started;
        // From API 33, writeDescriptor takes the value and returns a status code. Before that, the
        // value is set on the descriptor and a boolean is returned.
        if (Build.VERSION.SDK_INT >= 33) {
            started = mGatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
        } else {
            descriptor.setValue(value);
            started = mGatt.writeDescriptor(descriptor);
        }
        log("notifications on " + descriptor.getCharacteristic().getUuid() + ": " + started);
        return started;
    }

    private boolean writeCharacteristic(byte[] data) {
        // Uses a write with response when the characteristic allows it, and a write without
        // response otherwise.
        int writeType = (mWriteCha.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        boolean started;
        if (Build.VERSION.SDK_INT >= 33) {
            started = mGatt.writeCharacteristic(mWriteCha, data, writeType) == BluetoothStatusCodes.SUCCESS;
        } else {
            mWriteCha.setWriteType(writeType);
            mWriteCha.setValue(data);
            started = mGatt.writeCharacteristic(mWriteCha);
        }
        log("write " + toHex(data) + ": " + started);
        return started;
    }

    /**
     * Removing the timeout keeps it from failing a connection that is already ready.
     */
    private void ready() {
        mHandler.removeCallbacks(mConnectTimeout);
        mState = STATE_READY;
        log("ready: " + mDevice.getAddress());
        if (mConnectListener != null) {
            mConnectListener.onReady(mDevice);
        }
    }

    private void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Events from a gatt closed earlier, such as a failed try or a dropped connection, are
        // ignored.
        if (gatt != mGatt) {
            return;
        }
        log("connection state " + newState + ", status " + status);
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            // A repeated connected event after setup has begun is ignored.
            if (mState != STATE_CONNECTING) {
                return;
            }
            try {
                // MTU is asked for first, and discovery then starts from onMtuChanged. Discovery
                // starts here only if requestMtu is refused, and the try fails only when both are
                // refused.
                if (!gatt.requestMtu(REQUEST_MTU) && !gatt.discoverServices()) {
                    connectFailed("service discovery did not start");
                }
            } catch (SecurityException e) {
                fail(e);
                connectFailed("no permission");
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            // While CONNECTING this is a failed try and may be retried. Once READY it ends the
            // connection with onDisconnected and no retry. In IDLE it is ignored.
            if (mState == STATE_CONNECTING) {
                connectFailed("disconnected while connecting, status " + status);
            } else if (mState == STATE_READY) {
                closeGatt();
                mState = STATE_IDLE;
                ConnectListener listener = mConnectListener;
                if (listener != null) {
                    listener.onDisconnected(mDevice);
                }
            }
        }
    }

    private void onMtuChanged(BluetoothGatt gatt, int mtu) {
        // The agreed MTU is only logged, and discovery follows whatever size was agreed.
        if (gatt != mGatt || mState != STATE_CONNECTING) {
            return;
        }
        log("mtu " + mtu);
        try {
            if (!gatt.discoverServices()) {
                connectFailed("service discovery did not start");
            }
        } catch (SecurityException e) {
            fail(e);
            connectFailed("no permission");
        }
    }

    private void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (gatt != mGatt || mState != STATE_CONNECTING) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            connectFailed("service discovery failed, status " + status);
            return;
        }
        // A missing service or write characteristic ends the try through connectFailed, which
        // retries as for any other failure.
        BluetoothGattService service = mOptions.uuidService == null ? null : gatt.getService(mOptions.uuidService);
        if (service == null) {
            connectFailed("no service " + mOptions.uuidService);
            return;
        }
        BluetoothGattCharacteristic writeCha = mOptions.uuidWriteCha == null ? null : service.getCharacteristic(mOptions.uuidWriteCha);
        if (writeCha == null) {
            connectFailed("no write characteristic " + mOptions.uuidWriteCha);
            return;
        }
        try {
            // Each characteristic of the service that can notify or indicate is switched on
            // locally. Its configuration descriptor, when it has one, is queued so it is switched
            // on at the device too.
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                int properties = characteristic.getProperties();
                if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
                    continue;
                }
                boolean on = gatt.setCharacteristicNotification(characteristic, true);
                log("notify " + characteristic.getUuid() + ": " + on);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                // A characteristic without the descriptor, or one the local switch refused, gets
                // no descriptor write.
                if (on && descriptor != null) {
                    mQueue.add(descriptor);
                }
            }
        } catch (SecurityException e) {
            fail(e);
            connectFailed("no permission");
            return;
        }
        // Set after the queue is filled. A non-null mWriteCha is what lets nextOperation call
        // ready once the queue drains.
        mWriteCha = writeCha;
        nextOperation();
    }

    /**
     * A failed write only gets logged, and the queue moves on regardless, so a failed descriptor
     * write still leads to ready.
     */
    private void onOperationDone(BluetoothGatt gatt, int status) {
        if (gatt != mGatt) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            log("operation failed, status " + status);
        }
        mBusy = false;
        nextOperation();
    }

    private void onNotify(BluetoothGatt gatt, UUID characteristic, byte[] value) {
        // Values reach the listener only in READY. Notifications that arrive during setup are
        // logged and dropped.
        if (gatt != mGatt || value == null) {
            return;
        }
        log("notify " + characteristic + ": " + toHex(value));
        if (mState == STATE_READY && mConnectListener != null) {
            mConnectListener.onNotify(mDevice, characteristic, value);
        }
    }

    /**
     * Each callback arrives off the main thread and is posted to the handler, where the gatt and
     * state checks above run.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Ble.this.onConnectionStateChange(gatt, status, newState);
                }
            });
        }

        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Ble.this.onMtuChanged(gatt, mtu);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Ble.this.onServicesDiscovered(gatt, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onOperationDone(gatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onOperationDone(gatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            final UUID uuid = characteristic.getUuid();
            // The value is copied on the callback thread before posting, so the runnable keeps the
            // bytes as they were when notified.
            final byte[] copy = value == null ? null : Arrays.copyOf(value, value.length);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onNotify(gatt, uuid, copy);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Before Android 13 the value comes on the characteristic.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }
    };

    /**
     * Throws when throwBleException is set. Otherwise it logs the exception only when logging is
     * on, and the caller returns false or carries on.
     */
    private void fail(RuntimeException e) {
        if (mOptions.throwBleException) {
            throw e;
        }
        if (mOptions.logBleEnable) {
            Log.e(mOptions.logTAG, e.toString());
        }
    }

    private void log(String msg) {
        if (mOptions.logBleEnable) {
            Log.d(mOptions.logTAG, msg);
        }
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // b & 0xff turns a negative byte into 0..255, so -1 becomes 255 and prints as ff;
            // every byte gives exactly two lowercase hex digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
