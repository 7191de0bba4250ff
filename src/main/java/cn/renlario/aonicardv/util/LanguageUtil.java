package cn.renlario.aonicardv.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Gives activities a context in the app's chosen language ("zh", "en", "zh-hant", or any other
 * language tag).
 */
public class LanguageUtil {

    public static Context attachBaseContext(Context base, String language) {
        return AppUtils.updateResources(base, getLocale(language));
    }

    private static Locale getLocale(String language) {
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        }
        String lang = language.toLowerCase(Locale.US);
        if (lang.equals("zh")) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if (lang.equals("zh-hant") || lang.equals("zh-tw") || lang.equals("zh-hk")) {
            return Locale.TRADITIONAL_CHINESE;
        }
        return Locale.forLanguageTag(language);
    }
}
