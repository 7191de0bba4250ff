/*
 * Drives one flow. initData checks permissions, and startSearch empties the rows and scans. The
 * scan listener connects to the recorder, and onReady sends the requests. Each notify frame is
 * turned into hex and sorted by handleNotify into mDefaultSettings, the setting rows or the SD
 * card row. mItems is the adapter's data and changes only in handleNotify and startSearch; once
 * the SD card row exists it stays last. Every failure sets a status text and mCanRetry, so a tap
 * on the status starts over, and onDestroy stops the scan and drops the link.
 */
package cn.renlario.aonicardv.module.ui.plus;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.BlueSettingItem;
import cn.renlario.aonicardv.blue.Ble;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.BlueUtils;
import cn.renlario.aonicardv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Bluetooth helper: finds the recorder over Bluetooth LE, reads its settings and changes them.
 * <p>
 * The recorder is the first device found that advertises the main service. Once connected, the
 * screen writes three requests (frames of BlueUtils.SplicingInstruction): default settings,
 * current settings, SD card. The recorder answers with notify frames whose fifth byte
 * (BlueUtils.getNotifyName) repeats the request's command byte: one default-settings frame and
 * one current-settings frame per setting, one SD card frame. A changed value is written as a set
 * command; the recorder answers it with a current-settings frame of that setting.
 */
public class BlueActivity extends BaseActivity {

    /**
     * Asks for the settings' defaults (name id, value type, option ids); notify frames of one
     * setting each come back with the same byte.
     */
    private static final String CMD_DEFAULT_SETTINGS = "01";
    /**
     * Asks for the settings' current values (name id, value id); notify frames of one setting
     * each come back with the same byte.
     */
    private static final String CMD_SETTINGS = "02";
    /**
     * Asks for the SD card's total and free space; one notify frame comes back with the same byte.
     */
    private static final String CMD_SD_CARD = "03";
    /**
     * Sets one setting: name id, value id. Answered with a CMD_SETTINGS frame of the setting.
     */
    private static final String CMD_SET_VALUE = "04";

    /**
     * Value ids that a type-1 setting is compared with and sent. Any id other than VALUE_ON shows
     * the switch off, and a tap then sends VALUE_ON.
     */
    private static final String VALUE_OFF = "0000";
    private static final String VALUE_ON = "0100";

    /**
     * Request code matched in onRequestPermissionsResult so that results of other requests are
     * ignored.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private TextView mStatusTv;
    private RecyclerView mSettingsRv;
    private SettingAdapter mAdapter;

    /**
     * The defaults received, one per setting. BlueUtils.getAllSettings fills in their values.
     */
    private final List<BlueSettingItem> mDefaultSettings = new ArrayList<>();
    /**
     * The rows shown: settings with a value, then the SD card.
     */
    private final List<BlueSettingItem> mItems = new ArrayList<>();
    /**
     * The SD card row, kept apart so a new SD card frame can replace it and new settings can be
     * inserted before it.
     */
    private BlueSettingItem mSdCardItem;

    private Ble mBle;
    /**
     * Name shown in the status texts: the advertised name, or the device address when the record
     * carries none.
     */
    private String mDeviceName;
    /**
     * Whether a tap on the status starts a new search (nothing is being searched or connected).
     */
    private boolean mCanRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blue);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        mStatusTv = findViewById(R.id.blue_tv_status);
        mSettingsRv = findViewById(R.id.blue_rv_settings);
        mSettingsRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SettingAdapter();
        mSettingsRv.setAdapter(mAdapter);
        mBle = Ble.getInstance();
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanRetry) {
                    checkPermissionsAndSearch();
                }
            }
        });
    }

    @Override
    public void initData() {
        checkPermissionsAndSearch();
    }

    @Override
    protected void onDestroy() {
        // mBle comes from Ble.getInstance() rather than from this screen, so the scan and the link
        // are ended here or they would outlive it.
        mBle.stopScan();
        mBle.disconnect();
        super.onDestroy();
    }

    private String[] getNeededPermissions() {
        // From Android 12 (API 31) scanning and connecting need the two Bluetooth permissions;
        // earlier versions need fine location to scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    private void checkPermissionsAndSearch() {
        List<String> missing = new ArrayList<>();
        for (String permission : getNeededPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only the permissions not yet granted are requested, and the search starts at once when
        // none is missing.
        if (missing.isEmpty()) {
            startSearch();
        } else {
            // Taps on the status do nothing while the permission request is pending.
            mCanRetry = false;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // An empty result array, which Android delivers when the request is cancelled, counts as
        // denied. Otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            startSearch();
        } else {
            showRetry(getString(R.string.blue_no_permission));
        }
    }

    private void startSearch() {
        // The old link is dropped and every list emptied before the new search, so rows from an
        // earlier recorder are not kept.
        mBle.disconnect();
        mDefaultSettings.clear();
        mItems.clear();
        mSdCardItem = null;
        mAdapter.notifyDataSetChanged();
        // With Bluetooth off no scan is tried, and the status offers a retry.
        if (!mBle.isBleEnable()) {
            showRetry(getString(R.string.blue_bluetooth_off));
            return;
        }
        mCanRetry = false;
        mStatusTv.setText(R.string.blue_searching);
        // startScan returning false is handled like a scan that found nothing.
        if (!mBle.startScan(mScanListener)) {
            showRetry(getString(R.string.blue_not_found));
        }
    }

    private void showRetry(String text) {
        // Every failure path ends here, which is what lets a tap on the status start over.
        mCanRetry = true;
        mStatusTv.setText(text);
    }

    private final Ble.ScanListener mScanListener = new Ble.ScanListener() {
        @Override
        public void onFound(BluetoothDevice device, ScanResult result) {
            // Anything else the scan finds is skipped without changing the status.
            if (!mBle.isServiceAdvertised(result)) {
                return;
            }
            ScanRecord record = result.getScanRecord();
            // ScanRecord.getDeviceName can be null, in which case the device address is shown
            // instead.
            mDeviceName = record.getDeviceName() != null ? record.getDeviceName() : device.getAddress();
            LogUtil.e(TAG, "recorder found: " + mDeviceName);
            mStatusTv.setText(getString(R.string.blue_connecting, mDeviceName));
            mBle.connect(device, mConnectListener);
        }

        @Override
        public void onStop() {
            showRetry(getString(R.string.blue_not_found));
        }

        @Override
        public void onFailed(int errorCode) {
            LogUtil.e(TAG, "scan failed: " + errorCode);
            showRetry(getString(R.string.blue_not_found));
        }
    };

    private final Ble.ConnectListener mConnectListener = new Ble.ConnectListener() {
        @Override
        public void onReady(BluetoothDevice device) {
            // The three requests are written back to back in this order, and their answers come
            // back through onNotify.
            mStatusTv.setText(getString(R.string.blue_connected, mDeviceName));
            write(BlueUtils.SplicingInstruction(CMD_DEFAULT_SETTINGS));
            write(BlueUtils.SplicingInstruction(CMD_SETTINGS));
            write(BlueUtils.SplicingInstruction(CMD_SD_CARD));
        }

        @Override
        public void onConnectFailed(BluetoothDevice device) {
            // A failed connection leaves the rows as they are; the next search clears them.
            showRetry(getString(R.string.blue_connect_failed));
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            // A lost link also keeps the rows shown until a new search clears them.
            showRetry(getString(R.string.blue_disconnected));
        }

        @Override
        public void onNotify(BluetoothDevice device, UUID characteristic, byte[] value) {
            // The notify bytes become lowercase hex, the string form that handleNotify passes to
            // BlueUtils.
            handleNotify(toHex(value));
        }
    };

    private void write(String frame) {
        // Writes while not connected are dropped without notice, for example a setting change
        // after a disconnect.
        if (mBle.isConnected()) {
            mBle.write(toBytes(frame));
        }
    }

    private void handleNotify(String notify) {
        String name = BlueUtils.getNotifyName(notify);
        LogUtil.e(TAG, "notify " + name + ": " + notify);
        if (CMD_DEFAULT_SETTINGS.equals(name)) {
            BlueSettingItem item = BlueUtils.getAllDefaultSettings(notify);
            // A frame that yields no name id adds nothing.
            if (item.getNameId() == null) {
                return;
            }
            // A setting's defaults sent again replace the earlier ones.
            for (int i = mDefaultSettings.size() - 1; i >= 0; i--) {
                // Walking backwards means removing an entry never skips the next one. The removed
                // defaults object is also taken out of mItems, so the setting's old row disappears
                // until its current value arrives again.
                if (item.getNameId().equals(mDefaultSettings.get(i).getNameId())) {
                    mItems.remove(mDefaultSettings.remove(i));
                }
            }
            mDefaultSettings.add(item);
            mAdapter.notifyDataSetChanged();
        } else if (CMD_SETTINGS.equals(name)) {
            BlueSettingItem item = BlueUtils.getAllSettings(notify, mDefaultSettings);
            if (item == null) {
                return;
            }
            // The item comes from the defaults list, so when it is already a row its value has
            // been updated in place and only a redraw is needed.
            int position = mItems.indexOf(item);
            if (position >= 0) {
                mAdapter.notifyItemChanged(position);
            } else {
                // New rows go before the SD card row so that it stays last. With rows [A, B, SD],
                // C is inserted at 2, giving [A, B, C, SD]; with no SD card yet, C is appended.
                position = mSdCardItem == null ? mItems.size() : mItems.indexOf(mSdCardItem);
                mItems.add(position, item);
                mAdapter.notifyItemInserted(position);
            }
        } else if (CMD_SD_CARD.equals(name)) {
            BlueSettingItem item = BlueUtils.getSdCardInfo(notify);
            // A repeated SD card frame replaces the earlier row, and the new one is added at the
            // end.
            if (mSdCardItem != null) {
                mItems.remove(mSdCardItem);
            }
            mSdCardItem = item;
            mItems.add(item);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the set command for the setting. The row changes when the recorder reports the new
     * value.
     */
    private void sendValue(BlueSettingItem item, String valueId) {
        // The frame is the set command followed by the pieces that BlueUtils.splitStr makes of the
        // name id and value id joined together.
        String[] ids = BlueUtils.splitStr(item.getNameId() + valueId);
        String[] parts = new String[ids.length + 1];
        parts[0] = CMD_SET_VALUE;
        System.arraycopy(ids, 0, parts, 1, ids.length);
        write(BlueUtils.SplicingInstruction(parts));
    }

    private void showChoiceDialog(final BlueSettingItem item) {
        final List<BlueSettingItem.ValueIdsBean> options = item.getValueIds();
        String[] labels = new String[options.size()];
        // checked stays -1 when the current value matches no option, so the dialog opens with
        // nothing selected.
        int checked = -1;
        for (int i = 0; i < options.size(); i++) {
            BlueSettingItem.ValueIdsBean option = options.get(i);
            // An option without a name is listed by its id.
            labels[i] = option.getValueItemName() != null ? option.getValueItemName() : option.getValueItemId();
            if (option.getValueItemId().equals(item.getValueId())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(getItemName(item))
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String valueId = options.get(which).getValueItemId();
                        // Picking the value already set closes the dialog without writing.
                        if (!valueId.equals(item.getValueId())) {
                            sendValue(item, valueId);
                        }
                    }
                })
                .setNegativeButton(R.string.blue_cancel, null)
                .show();
    }

    private static String getItemName(BlueSettingItem item) {
        // A setting without a name is shown by its name id.
        return item.getName() != null ? item.getName() : item.getNameId();
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking gives 0..255, so each byte becomes exactly two hex digits: -1 becomes "ff"
            // and 10 becomes "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] toBytes(String hex) {
        // Two hex digits make one byte, and an odd last digit is left out because the length is
        // halved downward, so "0a1" gives the single byte 0x0a. A non-hex digit throws
        // NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // parseInt gives 0..255 and the cast wraps values over 127, so "ff" becomes -1.
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    private class SettingAdapter extends RecyclerView.Adapter<SettingHolder> {

        @NonNull
        @Override
        public SettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blue_setting, parent, false);
            return new SettingHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SettingHolder holder, int position) {
            final BlueSettingItem item = mItems.get(position);
            // Holders are reused, so every branch sets or clears the icon, visibilities and
            // listeners. Otherwise a row could keep another setting's icon or click action.
            if (item.getNameIcon() != 0) {
                holder.iconIv.setImageResource(item.getNameIcon());
            } else {
                holder.iconIv.setImageDrawable(null);
            }
            holder.nameTv.setText(getItemName(item));
            if (item.getItemType() == 1) {
                // Switch: option 0000 is off, 0100 on.
                holder.valueTv.setVisibility(View.GONE);
                holder.valueSw.setVisibility(View.VISIBLE);
                holder.valueSw.setChecked(VALUE_ON.equals(item.getValueId()));
                holder.valueSw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendValue(item, VALUE_ON.equals(item.getValueId()) ? VALUE_OFF : VALUE_ON);
                        // Shows the recorder's value until it reports the new one.
                        notifyItemChanged(mItems.indexOf(item));
                    }
                });
                holder.itemView.setOnClickListener(null);
            } else {
                holder.valueSw.setVisibility(View.GONE);
                holder.valueSw.setOnClickListener(null);
                holder.valueTv.setVisibility(View.VISIBLE);
                holder.valueTv.setText(item.getValueName());
                // Types 0 and 2 open the option dialog; any other type shows its value but ignores
                // taps.
                if (item.getItemType() == 0 || item.getItemType() == 2) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showChoiceDialog(item);
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count is read from mItems, which handleNotify and startSearch change before each
            // notify call.
            return mItems.size();
        }
    }

    private static class SettingHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView nameTv;
        TextView valueTv;
        Switch valueSw;

        SettingHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.blue_iv_icon);
            nameTv = itemView.findViewById(R.id.blue_tv_name);
            valueTv = itemView.findViewById(R.id.blue_tv_value);
            valueSw = itemView.findViewById(R.id.blue_sw_value);
        }
    }
}
