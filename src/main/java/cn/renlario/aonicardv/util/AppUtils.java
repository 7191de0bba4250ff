/*
 * Gathers app-wide helpers for checking whether a package is installed, switching the UI locale,
 * filling the shared list of setting items, and stripping spaces from text fields. The add*Setting
 * methods append new SettingItem objects to CarControlSettings.getAllSettingItems(). addSetting
 * runs them in system, device-info, Wi-Fi order, which fixes the order of entries in that list.
 * Nothing clears the list first, so calling them again adds duplicate entries.
 */
package cn.renlario.aonicardv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.EditText;

import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;

import java.util.Locale;

public class AppUtils {

    /**
     * NameNotFoundException is caught and logged, which leaves packageInfo null, so a missing
     * package returns false instead of throwing.
     */
    public static boolean appIsInstall(Context context, String packageName){
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Writes the locale into the resources' current configuration and applies it to that Resources
     * object.
     */
    public static void updateAppLanguage(Context context, Locale newLocale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.locale = newLocale;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        context.getResources().updateConfiguration(configuration, dm);
    }
    /**
     * The caller must use the returned context for strings and layouts to resolve in newLocale.
     */
    public static Context updateResources(Context context, Locale newLocale) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(newLocale);
        configuration.setLocales(new LocaleList(newLocale));

        Context updatedContext = context.createConfigurationContext(configuration);
        return updatedContext;
    }

    public static void addSetting() {
        addSystemSetting();
        addRecorderMsgSetting();
        addWifiSetting();
    }

    /**
     * These two entries carry only keys and no values.
     */
    public static void addSystemSetting() {
        CarControlSettings.SettingItem formatSD = new CarControlSettings.SettingItem();
        formatSD.settingItemKey = "format_sd_card";
        CarControlSettings.SettingItem resetAll = new CarControlSettings.SettingItem();
        resetAll.settingItemKey = "restore_factory_settings";

        CarControlSettings.getAllSettingItems().add(formatSD);
        CarControlSettings.getAllSettingItems().add(resetAll);
    }

    public static void addRecorderMsgSetting() {
        CarControlSettings.SettingItem appVersion = new CarControlSettings.SettingItem();
        appVersion.settingItemKey = "fw_version";
        // Values are read from CarControl.DeviceInfo at call time. If the device info is filled in
        // later, these items keep the old values.
        appVersion.settingItemValue = CarControl.DeviceInfo.fw_version;

        CarControlSettings.SettingItem sn = new CarControlSettings.SettingItem();
        sn.settingItemKey = "sn";
        sn.settingItemValue = CarControl.DeviceInfo.device_sn;

        CarControlSettings.SettingItem sdCard = new CarControlSettings.SettingItem();
        sdCard.settingItemKey = "sd_card_size";
        // The card size starts empty here.
        sdCard.settingItemValue = "";

        CarControlSettings.SettingItem number = new CarControlSettings.SettingItem();
        number.settingItemKey = "device_number";
        number.settingItemValue = "GoSure 3201";

        // The list order (card size, firmware, serial, device number, update, help) differs from
        // the order the items are created in.
        CarControlSettings.getAllSettingItems().add(sdCard);
        CarControlSettings.getAllSettingItems().add(appVersion);
        CarControlSettings.getAllSettingItems().add(sn);
        CarControlSettings.getAllSettingItems().add(number);

        CarControlSettings.SettingItem update = new CarControlSettings.SettingItem();
        update.settingItemKey = "setting_item_firmware_update";
        update.settingItemValue = "";
        CarControlSettings.getAllSettingItems().add(update);

        CarControlSettings.SettingItem help = new CarControlSettings.SettingItem();
        help.settingItemKey = "help";
        help.settingItemValue = "";
        CarControlSettings.getAllSettingItems().add(help);
    }

    public static void addWifiSetting() {
        // Despite its name, this item is the Wi-Fi password entry.
        CarControlSettings.SettingItem sn = new CarControlSettings.SettingItem();
        sn.settingItemKey = "wifi_password_modify";
        sn.settingItemValue = "";
        CarControlSettings.getAllSettingItems().add(sn);
    }

    /**
     * setFilters replaces every filter already on the EditText, so any earlier filter such as a
     * length limit is dropped. For example, pasting "ab c" inserts "abc".
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Spaces are removed from the new text, including pasted or styled text.
                String text = source.subSequence(start, end).toString();
                if (text.contains(" ")) { //判断是空格
                    return text.replace(" ", ""); // 返回去掉空格的字符串
                }
                return null;// 返回null 表示接受所有新加的字符
            }
        };
        editText.setFilters(new InputFilter[] { filter });
    }
}
