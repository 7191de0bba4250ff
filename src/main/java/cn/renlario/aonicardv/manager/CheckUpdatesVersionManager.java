/*
 * checkUpdate starts one request and stores its Subscription; the answer is judged in onNext,
 * which hands a newer build to showUpdateDialog, and dismissUpdateDialog both cancels that request
 * and closes any dialog. The subscription and dialog fields are shared by these three methods, and
 * a new check replaces the stored subscription. Calling dismissUpdateDialog when the screen goes
 * away keeps a late answer from opening a dialog.
 */
package cn.renlario.aonicardv.manager;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Date;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.FirmwareBean;
import cn.renlario.aonicardv.bean.ResponseResultBean;
import cn.renlario.aonicardv.net.ApiManager;
import cn.renlario.aonicardv.net.NetRequestClient;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.widget.FirmwareUpdateDialog;
import cn.renlario.httpcontrolutil.SocketUtils;

import retrofit2.converter.gson.GsonConverterFactory;
import rx.Subscriber;
import rx.Subscription;

/**
 * Background firmware check of the live screens: the update server's config.json for the
 * recorder's model is read over mobile data, and when it describes the same model with a later
 * build time than the recorder's, FirmwareUpdateDialog is offered.
 */
public class CheckUpdatesVersionManager {
    private static final String TAG = "CheckUpdatesVersionManager";

    private Activity activity;
    private FirmwareUpdateDialog firmwareUpdateDialog;
    /**
     * Subscription of the check started last; unsubscribing it stops its Subscriber from receiving
     * the answer.
     */
    private Subscription subscription;

    public CheckUpdatesVersionManager(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(final String model, final String buildTime) {
        // Without either value there is nothing to compare against, so no request is made.
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(buildTime)) {
            return;
        }
        // A client is built for each check and bound to the mobile network, so the update server
        // can be reached while Wi-Fi is joined to the recorder.
        NetRequestClient netRequestClient = new NetRequestClient.Builder()
                .baseUrl(FirmwareUpdateDialog.OTA_BASE_URL)
                .setNetwork(SocketUtils.mobileNetwork)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiManager apiManager = netRequestClient.getRetrofit().create(ApiManager.class);
        // The config URL is the base URL, then the model, then "/config.json"; for a model M1 that
        // is OTA_BASE_URL + "M1/config.json".
        subscription = netRequestClient.execute2(apiManager.checkFirmwareUpdate(FirmwareUpdateDialog.OTA_BASE_URL + model + "/config.json"),
                new Subscriber<ResponseResultBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check is only logged; the user sees nothing.
                        LogUtil.e(TAG, "checkUpdate onError: " + e);
                    }

                    @Override
                    public void onNext(ResponseResultBean resultBean) {
                        // The cast relies on checkFirmwareUpdate answering with a FirmwareBean;
                        // any other ResponseResultBean would throw ClassCastException here.
                        FirmwareBean firmwareBean = (FirmwareBean) resultBean;
                        // Both build times go through the same parse, so their millisecond values
                        // compare on one scale.
                        Date localBuildDate = DateUtils.getDate(buildTime, true, true, true, true, 0);
                        Date remoteBuildDate = DateUtils.getDate(firmwareBean.getBuild_time(), true, true, true, true, 0);
                        // A time that cannot be parsed on either side means no offer.
                        if (localBuildDate == null || remoteBuildDate == null) {
                            return;
                        }
                        // Only a strictly later build of the same model is offered; an equal time
                        // or a config for another model shows nothing.
                        if (model.equals(firmwareBean.getModel()) && remoteBuildDate.getTime() > localBuildDate.getTime()) {
                            showUpdateDialog(model, firmwareBean);
                        }
                    }
                });
    }

    private void showUpdateDialog(String model, FirmwareBean firmwareBean) {
        // The answer can arrive after the screen has closed, and no dialog is opened on a
        // finishing or destroyed activity.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Closing an earlier offer first keeps a single dialog up; this also unsubscribes the
        // current check, which has already delivered its answer.
        dismissUpdateDialog();
        firmwareUpdateDialog = new FirmwareUpdateDialog(activity, R.style.BaseDialogStyle, model,
                firmwareBean.getFirmware_name(), firmwareBean.getFirmware_md5(), firmwareBean.getUpgrade_log(),
                firmwareBean.getVersion());
        firmwareUpdateDialog.show();
    }

    /**
     * Closes the offer (for example when the recorder disconnects); a check still running is
     * dropped.
     */
    public void dismissUpdateDialog() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The isShowing check lets this run repeatedly, or before any dialog exists.
        if (firmwareUpdateDialog != null && firmwareUpdateDialog.isShowing()) {
            firmwareUpdateDialog.dismiss();
        }
    }
}
