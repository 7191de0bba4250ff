/*
 * Lets the user switch the map provider between the two values of MyApplication.typeMap. The
 * choice shows as a mark on one row, plus an offline-map row that appears only for value 0. A tap
 * on the other row shows a progress dialog and posts a SaveSettingTypeMapEvent carrying the new
 * value and this activity as callback. onMapDataRequestComplete then hides the dialog and redraws
 * the selection from the returned value. Pressing back on the dialog posts a
 * CancelSettingTypeMapEvent. initVariable must run before setListener and initData, since both use
 * progressDialog.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.event.CancelSettingTypeMapEvent;
import cn.renlario.aonicardv.event.SaveSettingTypeMapEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnMapDataRequest;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.DialogUtils;

import org.greenrobot.eventbus.EventBus;

public class MapTypeSettingActivity extends BaseActivity implements View.OnClickListener, OnMapDataRequest, DialogInterface.OnKeyListener {
    @BindView(R.id.tv_title)
    TextView titleTv;

    @BindView(R.id.rl_gaode)
    RelativeLayout gaodeRl;
    @BindView(R.id.rl_baidu)
    RelativeLayout baiduRl;
    @BindView(R.id.rl_offline_map)
    RelativeLayout offlineMapRl;
    @BindView(R.id.tv_select_gaode)
    TextView selectGaodeTv;
    @BindView(R.id.tv_select_baidu)
    TextView selectbaiduTv;
    @BindView(R.id.tv_gaode_map)
    TextView gaodeMapTv;
    @BindView(R.id.tv_baidu_map)
    TextView baiduMapTv;


    private DialogUtils dialogUtils;
    private ProgressDialog progressDialog;
    /**
     * Guards onKey so that one back press on the dialog posts only one cancel event. It is reset
     * at each row click.
     */
    private boolean isPress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_type_map_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(this);
    }

    @Override
    public void setListener() {
        gaodeRl.setOnClickListener(this);
        baiduRl.setOnClickListener(this);
        progressDialog.setOnKeyListener(this);
    }

    @Override
    public void initData() {
        titleTv.setText(getString(R.string.my_map));
        progressDialog.setMessage(getString(R.string.my_post_setting_hint));
        // typeMap: 1 为百度地图，0 为高德地图
        if (MyApplication.typeMap == 1) {
            mapSelected(View.VISIBLE, View.GONE);
        } else {
            mapSelected(View.GONE, View.VISIBLE);
        }

        if (MyApplication.typeMap != 1) {
            offlineMapRl.setVisibility(View.VISIBLE);
        } else {
            offlineMapRl.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.rl_offline_map)
    public void offlineMapDonwload() {
        startActivity(OffLineMapActivity.class);
    }


    /**
     * The first argument is the visibility for the baidu mark and the second is for gaode. Callers
     * always pass one VISIBLE and one GONE.
     */
    private void mapSelected(int baidu, int gaode) {
        selectbaiduTv.setVisibility(baidu);
        selectGaodeTv.setVisibility(gaode);
    }

    @Override
    public void onClick(View v) {
        // Reset here so a cancel can be posted again for this new request.
        isPress = false;
        switch (v.getId()) {
            case R.id.rl_gaode:
                // A request and dialog happen only when the value would change, so tapping the row
                // already chosen does nothing. With typeMap outside 0 and 1, neither row posts.
                if (MyApplication.typeMap == 1) {
                    progressDialog.show();
                    EventBus.getDefault().post(new SaveSettingTypeMapEvent(0, this));
                }
                break;
            case R.id.rl_baidu:
                if (MyApplication.typeMap == 0) {
                    progressDialog.show();
                    EventBus.getDefault().post(new SaveSettingTypeMapEvent(1, this));
                }
                break;
        }
    }

    @Override
    public void onMapDataRequestComplete(int data) {
        progressDialog.dismiss();
        // Draws from the returned data rather than from MyApplication.typeMap. Any value other
        // than 0 is drawn as baidu with the offline row hidden.
        if (data == 0) {
            mapSelected(View.GONE, View.VISIBLE);
            offlineMapRl.setVisibility(View.VISIBLE);
        } else {
            mapSelected(View.VISIBLE, View.GONE);
            offlineMapRl.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key delivers both a down and an up event to this listener. The flag lets
            // only the first of them post.
            if (!isPress) {
                isPress = true;
                EventBus.getDefault().post(new CancelSettingTypeMapEvent(1));
            }
        }
        // Returning false leaves the key to the dialog's own handling.
        return false;
    }
}
