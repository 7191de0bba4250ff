/*
 * Shows the app settings and handles taps on every row through the single onClick switch.
 * initVariable builds the language choices from Configs.DEFUTL_LANGUAGES and hides the language
 * and map rows when their Configs flags are off. initData shows the saved language and the
 * auto-connect switch. A new language is saved and the app restarts from MainActivity. The
 * auto-connect row flips the shared MyApplication flag and persists it. The map row opens
 * MapTypeSettingActivity.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import cn.renlario.aonicardv.Configs;
import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.AppUtils;
import cn.renlario.aonicardv.util.SpUtils;

/**
 * App settings: the app language, connecting to known recorders automatically, and the map type.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView languageTv;
    private ImageView autoConnectIv;
    private List<String> languages;
    private String[] languageNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        languageTv = findViewById(R.id.tv_language);
        autoConnectIv = findViewById(R.id.iv_auto_connect);
        // 支持的语言来源，如 "zh,en,zh-hant,"
        languages = Arrays.asList(Configs.DEFUTL_LANGUAGES.split(","));
        // String.split has dropped trailing empty strings, so the example list with its final
        // comma gives three codes. languageNames is sized and filled to match them index for
        // index, which the dialog relies on when it maps a chosen position back to a code.
        languageNames = new String[languages.size()];
        for (int i = 0; i < languageNames.length; i++) {
            languageNames[i] = getLanguageName(languages.get(i));
        }
        findViewById(R.id.rl_language).setVisibility(Configs.DEFUTL_SELECT_LANGUAGE ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_map).setVisibility(Configs.DEFUTL_SELECT_MAP ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_language).setOnClickListener(this);
        findViewById(R.id.rl_auto_connect).setOnClickListener(this);
        findViewById(R.id.rl_map).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The saved code defaults to "zh", and a code that getLanguageName does not know also
        // shows the Chinese name.
        languageTv.setText(getLanguageName(SpUtils.getString("app_lanuage", "zh")));
        updateAutoConnect();
    }

    private String getLanguageName(String language) {
        if ("en".equals(language)) {
            return getString(R.string.app_setting_language_en);
        } else if ("zh-hant".equals(language)) {
            return getString(R.string.app_setting_language_zh_hant);
        }
        return getString(R.string.app_setting_language_zh);
    }

    private void updateAutoConnect() {
        autoConnectIv.setImageResource(MyApplication.isAutoConnectRecorder ? R.mipmap.switch_btn_open : R.mipmap.switch_btn_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_language:
                showLanguageDialog();
                break;
            case R.id.rl_auto_connect:
                // The in-memory flag is flipped first and its new value then stored under
                // "auto_connect_recorder", so both agree. The icon is then redrawn from the flag.
                MyApplication.isAutoConnectRecorder = !MyApplication.isAutoConnectRecorder;
                SpUtils.putBoolean("auto_connect_recorder", MyApplication.isAutoConnectRecorder);
                updateAutoConnect();
                break;
            case R.id.rl_map:
                startActivity(MapTypeSettingActivity.class);
                break;
        }
    }

    private void showLanguageDialog() {
        // If the saved code is not in the list, indexOf returns -1 and the dialog opens with no
        // row checked.
        int checked = languages.indexOf(SpUtils.getString("app_lanuage", "zh"));
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_setting_language)
                .setSingleChoiceItems(languageNames, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is a position in languageNames, and so also in languages.
                        setLanguage(languages.get(which));
                    }
                })
                .show();
    }

    /**
     * Stores the choice as the user's, then restarts the screens so that each attaches its base context with the
     * new language (BaseActivity.attachBaseContext).
     */
    private void setLanguage(String language) {
        // Picking the language that is already saved does nothing, so no restart happens.
        if (language.equals(SpUtils.getString("app_lanuage", "zh"))) {
            return;
        }
        SpUtils.putString("app_lanuage", language);
        SpUtils.putBoolean("is_user_setting_lanuage", true);
        AppUtils.updateAppLanguage(getApplicationContext(), new Locale(language));
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity of the current task, this one included,
        // before MainActivity starts. No open screen keeps the old language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
