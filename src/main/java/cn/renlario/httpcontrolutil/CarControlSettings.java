package cn.renlario.httpcontrolutil;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The recorder's settings as last reported (msg 6), and the GUI resources (name, icon, option
 * labels) registered for the setting keys by the app through onSetSettingItemGuiResource.
 */
public class CarControlSettings {

    private static String TAG = CarControlSettings.class.getSimpleName();

    /**
     * The live list: parseAllSettings clears and refills it, the app appends its own items.
     */
    private static final List<SettingItem> allSettingItems = new ArrayList<>();

    private static final HashMap<String, SettingItemGuiResource> settingItemGuiResourceMap = new HashMap<>();
    private static final HashMap<String, List<SettingOptionGuiResource>> settingOptionGuiResourceMap = new HashMap<>();

    private static onSetSettingItemGuiResource mOnSetSettingItemGuiResource = null;

    public static class SettingItem {
        public String settingItemKey = null;
        public String settingItemValue = null;
        /**
         * Null for items that have no choices.
         */
        public List<String> settingItemOptions = null;

        @Override
        public String toString() {
            return "SettingItem{" +
                    "settingItemKey='" + settingItemKey + '\'' +
                    ", settingItemValue='" + settingItemValue + '\'' +
                    ", settingItemOptions=" + settingItemOptions +
                    '}';
        }
    }

    public static class SettingItemGuiResource {
        public int settingItemGroupId;
        public int settingItemDisplayStrId;
        public int settingItemDisplayIconId;

        public SettingItemGuiResource(int groupId, int displayStrId, int displayIconId) {
            this.settingItemGroupId = groupId;
            this.settingItemDisplayStrId = displayStrId;
            this.settingItemDisplayIconId = displayIconId;
        }
    }

    public static class SettingOptionGuiResource {
        public String settingOptionValue;
        public int settingOptionDisplayStrId;
        /**
         * -1 when the option has no icon.
         */
        public int settingOptionDisplayIconId;

        public SettingOptionGuiResource(String optionValue, int displayStrId, int displayIconId) {
            this.settingOptionValue = optionValue;
            this.settingOptionDisplayStrId = displayStrId;
            this.settingOptionDisplayIconId = displayIconId;
        }
    }

    /**
     * Fills the maps handed to it, keyed by setting item key.
     */
    public interface onSetSettingItemGuiResource {
        void pushSettingItemGuiResource(HashMap<String, SettingItemGuiResource> settingItemGuiResourceMap);

        void pushSettingOptionGuiResource(HashMap<String, List<SettingOptionGuiResource>> settingOptionGuiResourceMap);
    }

    public static void setSetSettingItemGuiResource(onSetSettingItemGuiResource listener) {
        mOnSetSettingItemGuiResource = listener;
    }

    /**
     * Rebuilds both GUI resource maps from the registered handler.
     */
    public static void initGuiResource() {
        settingItemGuiResourceMap.clear();
        settingOptionGuiResourceMap.clear();
        if (mOnSetSettingItemGuiResource != null) {
            mOnSetSettingItemGuiResource.pushSettingItemGuiResource(settingItemGuiResourceMap);
            mOnSetSettingItemGuiResource.pushSettingOptionGuiResource(settingOptionGuiResourceMap);
        }
    }

    /**
     * Replaces the setting list with the items of a msg 6 reply and returns the list. The param
     * is a JSON array in the recorder's order, one object per item:
     * {"key":"mic","value":"on","options":["on","off"]}; "options" is left out for items without
     * choices. A null or unreadable param leaves the list empty.
     */
    public static List<SettingItem> parseAllSettings(String param) {
        allSettingItems.clear();
        if (param == null) {
            return allSettingItems;
        }
        try {
            JSONArray items = new JSONArray(param);
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                SettingItem item = new SettingItem();
                item.settingItemKey = obj.getString("key");
                if (obj.has("value") && !obj.isNull("value")) {
                    item.settingItemValue = obj.getString("value");
                }
                if (obj.has("options") && !obj.isNull("options")) {
                    JSONArray options = obj.getJSONArray("options");
                    item.settingItemOptions = new ArrayList<>();
                    for (int j = 0; j < options.length(); j++) {
                        item.settingItemOptions.add(options.getString(j));
                    }
                }
                allSettingItems.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "parseAllSettings: " + e.getMessage());
            allSettingItems.clear();
        }
        return allSettingItems;
    }

    public static List<SettingItem> getAllSettingItems() {
        return allSettingItems;
    }

    /**
     * The first item with this key, or null.
     */
    public static SettingItem getSettingItem(String key) {
        if (key == null) {
            return null;
        }
        for (int i = 0; i < allSettingItems.size(); i++) {
            SettingItem item = allSettingItems.get(i);
            if (key.equals(item.settingItemKey)) {
                return item;
            }
        }
        return null;
    }

    public static SettingItemGuiResource getSettingItemGuiResource(String key) {
        return settingItemGuiResourceMap.get(key);
    }

    /**
     * A new list, in setting-list order, of the items whose GUI resource is in the given group.
     * Items without a GUI resource are left out.
     */
    public static List<SettingItem> getSettingItemGuiResourceListByType(int groupId) {
        List<SettingItem> list = new ArrayList<>();
        for (int i = 0; i < allSettingItems.size(); i++) {
            SettingItem item = allSettingItems.get(i);
            SettingItemGuiResource resource = settingItemGuiResourceMap.get(item.settingItemKey);
            if (resource != null && resource.settingItemGroupId == groupId) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The label of one option of one item, or null.
     */
    public static SettingOptionGuiResource getSettingOptionGuiResourceByKey(String itemKey, String optionValue) {
        List<SettingOptionGuiResource> options = settingOptionGuiResourceMap.get(itemKey);
        if (options == null || optionValue == null) {
            return null;
        }
        for (int i = 0; i < options.size(); i++) {
            if (optionValue.equals(options.get(i).settingOptionValue)) {
                return options.get(i);
            }
        }
        return null;
    }
}
