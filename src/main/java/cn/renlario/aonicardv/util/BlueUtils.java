/*
 * Encodes outgoing commands and decodes notifications for a hex-text protocol whose frames start
 * with aa55 and end with bb66, and turns decoded settings into BlueSettingItem rows for display.
 * Outgoing commands are built by SplicingInstruction. Incoming strings are unwrapped by
 * getNotifyData, getNotifyName or getRtspDataOfNotify. Settings are built in two passes:
 * getAllDefaultSettings turns a definition frame into an item holding its option ids, and
 * getAllSettings later matches a value frame to one of those items by its 4-character id, stores
 * the current value id and passes the item to getSettItem for labels and icons. getSdCardInfo and
 * getFormatSize produce the storage size row, and the class keeps no state besides its log tag.
 */
package cn.renlario.aonicardv.util;

import android.util.Log;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.BlueSettingItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BlueUtils {
    private static String TAG = BlueUtils.class.getSimpleName();

    // 将指令拼成一串字符串
    public static String SplicingInstruction(String... parts) {
        // Builds AA55, then for valid input a 4-character part count, the parts themselves and a
        // 2-byte sum, then BB66. Each part is parsed as one hex number, so a later part that is
        // not hex, null or empty throws NumberFormatException. A first part that fails the empty
        // check skips all of this and gives just AA55BB66. Example: parts 0100 and 0100 sum to
        // 0x200 and give AA55 0200 01000100 0002 BB66, without the spaces.
        StringBuffer Instruction = new StringBuffer();

        Instruction.append("AA55");
        // 当至少有一个成员并且第一成员不为空
        if (parts.length > 0 && !StringUtils.isEmptyOrNull(parts[0])) {
            StringBuffer temp = new StringBuffer();
            int i = 0;
            for (String part : parts) {
                // The sum adds whole part values, not single bytes, so 0100 counts as 256; only
                // the low 16 bits of the total reach the frame.
                i += Integer.valueOf(part, 16);
                temp.append(part);
            }
            // 参数之和大于零并且参数部分的长度是偶数个时才能操作，否则不执行
            if (i > 0 && temp.length() % 2 == 0) {
                String CountStrHex = Integer.toHexString(parts.length);
                // The count is padded to two hex digits and followed by 00, so 2 parts give 0200
                // and 16 give 1000; from 256 parts on the hex has three digits and the field grows
                // to five characters.
                Instruction.append(CountStrHex.length() == 1 ? "0" + CountStrHex + "00" : CountStrHex + "00");
                Instruction.append(temp);
                // The low byte of the sum comes first, so a sum of 0x1234 is written as 3412, in
                // lower case unlike the AA55 and BB66 markers.
                String sumStrHex = String.format("%02x%02x", i & 0xff, (i >> 8) & 0xff);
                Instruction.append(sumStrHex);
            }
        }

        Instruction.append("BB66");
        LogUtil.e(TAG, "instruction:" + Instruction.toString());
        return Instruction.toString();
    }

    /**
     * Returns the fifth byte (characters 8 and 9) of a framed notification. It returns null for
     * empty input, for input of 17 characters or fewer, or for a frame without lower-case aa55 and
     * bb66 markers; nothing is lower-cased here, so upper-case frames are rejected.
     */
    public static String getNotifyName(String str) {
        if (StringUtils.isEmptyOrNull(str)) {
            return null;
        }
        // Requiring at least 18 characters keeps the two markers from overlapping and leaves room
        // for the byte that is read.
        if (str.length() <= 17) {
            return null;
        }
        if (!str.startsWith("aa55") || !str.endsWith("bb66")) {
            return null;
        }
        return str.substring(8, 10);
    }

    /**
     * 两个两个的拆
     */
    public static String[] splitStr(String str){
        // Cuts the string into two-character pieces from the left. An odd length leaves a last
        // piece of one character, so abcde gives ab, cd, e. Empty input gives an empty array.
        if (StringUtils.isEmptyOrNull(str)){
            return new String[0];
        }
        char[] chars = str.toCharArray();
        int i = chars.length / 2;
        int i1 = chars.length % 2;
        String[] s = new String[i + i1];
        for (int k = 0; k < i; k++) {
            s[k] = "" + chars[k * 2] + chars[k * 2 + 1];
        }
        if (i1 == 1) {
            s[i ] = "" + chars[chars.length - 1];
        }
        for (String s1 : s) {
            LogUtil.e(TAG, "s:" + s1);
        }

        return s;

    }
    public static BlueSettingItem getSdCardInfo(String str){
        // Builds the storage row (item type 3), whose value reads free/total. The string must
        // split into exactly 17 pairs, that is 33 or 34 characters; any other length leaves the
        // text 0GB/0GB.
        BlueSettingItem blueSettingItem = new BlueSettingItem();
        blueSettingItem.setNameIcon(R.mipmap.sd);
        blueSettingItem.setItemType(3);
        blueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_sd_card_size));
        String totalStr = "0GB";
        String FreeStr = "0GB";
        String[] total = BlueUtils.splitStr(str);
        LogUtil.e(TAG, "total.length:" + total.length);
        if (total.length==17){
            LogUtil.e(TAG, "str:" + str);
            // Pairs 5 to 8 hold the total and pairs 9 to 12 the free size, low byte first, so they
            // are joined in reverse: pairs 00 10 00 00 become 00001000, which is 4096.
            totalStr = "" + total[8] + total[7] + total[6] + total[5];
            FreeStr = "" + total[12] + total[11] + total[10] + total[9];
            LogUtil.e(TAG, "totalStr:" + totalStr);
            LogUtil.e(TAG, "FreeStr:" + FreeStr);
            // Integer.valueOf accepts at most 7fffffff, so a reversed value with its top bit set
            // throws NumberFormatException, and so does a pair that is not hex.
            double totalH = Integer.valueOf(totalStr, 16);
            double FreeH = Integer.valueOf(FreeStr, 16);
            double total10 = totalH;
            // getFormatSize labels a raw value under 1024 as KB, so the raw figure is read as
            // kilobytes: 4096 is shown as 4.00MB.
            String formatSize = BlueUtils.getFormatSize(total10);
            double free10 = FreeH;
            String formatSize2 = BlueUtils.getFormatSize(free10);
            blueSettingItem.setValueName(formatSize2 + "/" + formatSize);
        }else {
            blueSettingItem.setValueName(FreeStr+"/"+totalStr);
        }
        return blueSettingItem;
    }
    /**
     * Returns the sixth byte (characters 10 and 11) of a framed notification, or the text error
     * for empty or unframed input. Callers must pass at least 12 characters, because a shorter
     * framed string makes substring throw StringIndexOutOfBoundsException.
     */
    public static String getRtspDataOfNotify(String notifyData){
        if (StringUtils.isEmptyOrNull(notifyData)) {
            return "error";
        }
        if (!(notifyData.startsWith("aa55")) || !(notifyData.endsWith("bb66"))) {
            return "error";
        }

        return notifyData.substring(10, 12);
    }
    /**
     * Divides by 1024 until the next division would drop under 1, then rounds half up to two
     * places. The label is one unit above the input's own: a raw value under 1024 gets KB, so 512
     * gives 512.00KB and 1536 gives 1.50MB.
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return new BigDecimal(Double.toString(size)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";  // 保留小数点后面两位
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";  // 保留小数点后面两位
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        // Anything of 1024 in the GB step or more is shown in TB, the largest unit here.
        BigDecimal result4 = new BigDecimal(gigaByte);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
    /**
     * Decodes one setting definition. After getNotifyData removes the frame, the first 4
     * characters are the setting id, the next 4 are the value type, and the rest is a list of
     * 4-character option ids. Payload 0300000000000100 gives id 0300, type 0000 and options 0000
     * and 0100. A payload shorter than 8 characters returns an empty item with no id, and null
     * input throws inside getNotifyData.
     */
    public static BlueSettingItem getAllDefaultSettings(String notifyData){
        BlueSettingItem devieceSettingItem = new BlueSettingItem();
        // 得到中间的纯指令，可能是设置项的默认值或者是设置项的值
        String instruction = BlueUtils.getNotifyData(notifyData);
        // 如果指令为空或长度小于8
        if (StringUtils.isEmptyOrNull(instruction) || instruction.length() < 8) {
            return devieceSettingItem;
        }
        String nameId = instruction.substring(0, 4);
        String valueType = instruction.substring(4, 8);
        devieceSettingItem.setNameId(nameId);
        devieceSettingItem.setValueType(valueType);
        Log.e("llcTest", "nameId:" + nameId);
        String str = instruction.substring(8, instruction.length());
        Log.e("llcTest", "values:" + str);
        List<BlueSettingItem.ValueIdsBean> valueIds = new ArrayList<>();
        // If the remainder is not a multiple of 4, every option is dropped and the list stays
        // empty, not just the tail; a payload of exactly 8 characters also gives an empty list.
        if (!StringUtils.isEmptyOrNull(str) && str.length() % 4 == 0) {
            int i = str.length() / 4;
            for (int j = 0; j < i; j++) {
                String substring = str.substring(j * 4, (j + 1) * 4);
                Log.e("llcTest", "itemStr:" + substring);
                BlueSettingItem.ValueIdsBean idsBean = new BlueSettingItem.ValueIdsBean();
                idsBean.setValueItemId(substring);
                valueIds.add(idsBean);
            }
        }
        devieceSettingItem.setValueIds(valueIds);
        return devieceSettingItem;
    }

    /**
     * Reads a value frame as 8-character records, each a 4-character setting id followed by a
     * 4-character value id, and finds the first record whose id matches an item in the defaults
     * list. That list element gets the value id and is labelled by getSettItem, so the caller's
     * list changes in place and the returned item is the same object. Records after the first
     * match are ignored. Null is returned when the payload is empty, is not a multiple of 8, or
     * matches nothing; a null list throws at once.
     */
    public static BlueSettingItem getAllSettings(String str, List<BlueSettingItem> defaultDevieceSettings){
        BlueSettingItem blueSettingItem = null;
        LogUtil.e(TAG,"----------------mDefaultData:"+defaultDevieceSettings.size());
        for (int f = 0; f < defaultDevieceSettings.size(); f++) {
            LogUtil.e(TAG,"----------------mDefaultData.get(f).getNameId():"+defaultDevieceSettings.get(f).getNameId());
        }
        String vauleStr = BlueUtils.getNotifyData(str);
        if (StringUtils.isEmptyOrNull(vauleStr) || vauleStr.length() % 8 != 0) {
            return blueSettingItem;
        }

        // Example: payload 0300010005000000 gives records 03000100 and 05000000; if the defaults
        // hold id 0300, value 0100 is stored there and the second record is never read.
        int count = vauleStr.length() / 8;
        for (int k = 0; k < count; k++) {
            String itemStr = vauleStr.substring(k * 8, (k + 1) * 8);
            LogUtil.e(TAG,"----------------itemStr:"+itemStr);
            if (itemStr.length() != 8) {
                continue;
            }
            String nameId = itemStr.substring(0, 4);
            LogUtil.e(TAG,"----------------nameId:"+nameId);
            String valueId = itemStr.substring(4, 8);
            LogUtil.e(TAG,"----------------valueId:"+valueId);
            for (int a = 0; a < defaultDevieceSettings.size(); a++) {
                LogUtil.e(TAG,"----------------mDefaultData.get(a).getNameId():"+defaultDevieceSettings.get(a).getNameId());
                // Items without an id, such as those from a definition frame too short to decode,
                // are skipped rather than compared.
                if (StringUtils.isEmptyOrNull(defaultDevieceSettings.get(a).getNameId())||StringUtils.isEmptyOrNull(nameId)){
                    continue;
                }
                if (defaultDevieceSettings.get(a).getNameId().equals(nameId)) {
                    defaultDevieceSettings.get(a).setValueId(valueId);
                    BlueSettingItem blueSettingItem1 = defaultDevieceSettings.get(a);
                    // The log line already runs getSettItem on this item; the second call writes
                    // the same fields again with the same values.
                    LogUtil.e(TAG,"------------blueSettingItem:"+BlueUtils.getSettItem(blueSettingItem1));
                    blueSettingItem = BlueUtils.getSettItem(blueSettingItem1);
                    return blueSettingItem;
                }
            }
        }
        return blueSettingItem;
    }

    /**
     * Trims, lower-cases and removes spaces, so upper-case or spaced input is accepted. It then
     * drops the first 10 characters (aa55 and the three bytes after it) and the last 8 (two bytes
     * and bb66). Example: AA55 0100 02 03000100 1234 BB66 gives 03000100. Empty or unframed input
     * returns null, null input throws, and a framed string under 18 characters makes substring
     * throw.
     */
    public static String getNotifyData(String result) {
        String resultTrim = result.trim().toLowerCase().replace(" ", "");
        if (StringUtils.isEmptyOrNull(resultTrim)) {
            return null;
        }
        if (!resultTrim.startsWith("aa55") || !resultTrim.endsWith("bb66")) {
            return null;
        }
        // 字符串里面的数据
        String notifyData = resultTrim.substring(10, resultTrim.length() - 8);
        Log.e("llcTest", "---------------字符串里面的数据:" + notifyData);
        return notifyData;
    }

    /**
     * Fills in display data on the given item in place and returns it. The setting id chooses the
     * item type, name and icon; the branch comments give 0 for radio lists, 1 for switches and 2
     * for multi-choice. Each known option id gets a localized label, and the label of the option
     * equal to the current value id is copied into the value name. An id with no branch leaves the
     * item as it was apart from the ffff check at the end. The id, value type and option list must
     * be non-null, and so must the value id when the branch has options; otherwise equals or the
     * loop throws.
     */
    public static BlueSettingItem getSettItem(BlueSettingItem mBlueSettingItem) {
        String settId = mBlueSettingItem.getNameId();
        String valueId = mBlueSettingItem.getValueId();
        String valueType = mBlueSettingItem.getValueType();
        List<BlueSettingItem.ValueIdsBean> valueIds = mBlueSettingItem.getValueIds();
        // Ids are compared as lower-case text, as getNotifyData produces, so upper-case forms of
        // 0a00 to 0f00 would match no branch.
        if (settId.equals("0100")) {// time
            mBlueSettingItem.setItemType(0);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_time));
            mBlueSettingItem.setNameIcon(R.mipmap.time);
            // The label is set before the comparison in the same pass, so the value name picks up
            // the new label. An option id with no case here keeps any name it had, and the value
            // name takes that name if the option is current. If no option equals the value id, the
            // value name is left unchanged.
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_time_option_manual));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_time_option_auto));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0200")) {
            mBlueSettingItem.setItemType(1);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_button_sound));
            mBlueSettingItem.setNameIcon(R.mipmap.button_sound);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_off));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_on));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0300")) {// Language，Radio选项的item
            mBlueSettingItem.setItemType(0);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_language));
            mBlueSettingItem.setNameIcon(R.mipmap.language_setting);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_language_option_english));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_language_option_spanish));
                } else if (bean.getValueItemId().equals("0200")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_language_option_russia));
                } else if (bean.getValueItemId().equals("0300")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_language_option_china_simple));
                } else if (bean.getValueItemId().equals("0400")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_language_option_china_complex));
                } else if (bean.getValueItemId().equals("0500")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_language_option_french));
                } else if (bean.getValueItemId().equals("0600")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_language_option_german));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0400")) {// LCD Auto off，Radio选项的item
            mBlueSettingItem.setItemType(0);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_lcd_auto_off));
            mBlueSettingItem.setNameIcon(R.mipmap.lcd_auto_off);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_lcd_auto_off_option_off));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_lcd_auto_off_option_1min));
                } else if (bean.getValueItemId().equals("0200")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_lcd_auto_off_option_2min));
                } else if (bean.getValueItemId().equals("0300")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_lcd_auto_off_option_3min));
                } else if (bean.getValueItemId().equals("0500")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_lcd_auto_off_option_5min));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0500")) {// MIC，Switch选项的item
            mBlueSettingItem.setItemType(1);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_mic));
            mBlueSettingItem.setNameIcon(R.mipmap.mic);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_off));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_on));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }

            }
        } else if (settId.equals("0600")) {// Auto power off，Radio选项的item
            mBlueSettingItem.setItemType(0);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_auto_power_off));
            mBlueSettingItem.setNameIcon(R.mipmap.auto_power_off);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_off));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_auto_power_off_option_30sec));
                } else if (bean.getValueItemId().equals("0200")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_auto_power_off_option_60sec));
                } else if (bean.getValueItemId().equals("0300")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_auto_power_off_option_90sec));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0700")) {// Flicker，Radio选项的item
            mBlueSettingItem.setItemType(0);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_flicker));
            mBlueSettingItem.setNameIcon(R.mipmap.flicker);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_flicker_option_auto));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_flicker_option_50hz));
                } else if (bean.getValueItemId().equals("0200")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_flicker_option_60hz));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0800")) {// Stamp，MULTI选项的item
            mBlueSettingItem.setItemType(2);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_stamp));
            mBlueSettingItem.setNameIcon(R.mipmap.stamp);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_stamp_option_date));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_stamp_option_time));
                } else if (bean.getValueItemId().equals("0200")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_stamp_option_driver_id));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }

            }
        } else if (settId.equals("0900")) {// Parking Mode，Switch选项的item
            mBlueSettingItem.setItemType(1);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_parking_mode));
            mBlueSettingItem.setNameIcon(R.mipmap.parking_mode);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_off));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_on));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0a00")) {// Gsensor，Radio选项的item
            mBlueSettingItem.setItemType(0);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_gsensor));
            mBlueSettingItem.setNameIcon(R.mipmap.gsensor);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_off));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_gsensor_option_low));
                } else if (bean.getValueItemId().equals("0200")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_gsensor_option_medium));
                } else if (bean.getValueItemId().equals("0300")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_gsensor_option_high));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0b00")) {// Wi-Fi
            // No name is set for this id or for 0c00, so the item keeps any name it already had.
            mBlueSettingItem.setItemType(1);
            mBlueSettingItem.setNameIcon(R.mipmap.setting_item_wifi_enable);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_off));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_on));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0c00")) {// Auto Update
            mBlueSettingItem.setItemType(1);
            mBlueSettingItem.setNameIcon(R.mipmap.setting_icon_auto_update);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_off));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_option_on));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0d00")) {// Loop Recording，Radio选项的item
            mBlueSettingItem.setItemType(0);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_loop_recording));
            mBlueSettingItem.setNameIcon(R.mipmap.setting_icon_loop_video);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                // Option 0000 gets no label here, and neither does 0300 under 0e00; if one of them
                // is current, the value name becomes whatever name that option already holds.
                if (bean.getValueItemId().equals("0000")) {
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_loop_recording_1min));
                } else if (bean.getValueItemId().equals("0200")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_lcd_auto_off_option_2min));
                } else if (bean.getValueItemId().equals("0300")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_loop_recording_3min));
                } else if (bean.getValueItemId().equals("0500")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_loop_recording_5min));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0e00")) {// Resolution，Radio选项的item
            mBlueSettingItem.setItemType(0);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_resolution));
            mBlueSettingItem.setNameIcon(R.mipmap.setting_icon_resolution);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_resolution_720p30fps));
                } else if (bean.getValueItemId().equals("0200")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_resolution_1080p30fps));
                } else if (bean.getValueItemId().equals("0300")) {
                } else if (bean.getValueItemId().equals("0400")) {
                    bean.setValueItemName(UIUtil.getString(R.string.car_setting_resolution_4kp30fps));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        } else if (settId.equals("0f00")) {// gps ir led，Radio选项的item
            mBlueSettingItem.setItemType(0);
            mBlueSettingItem.setName(UIUtil.getString(R.string.car_setting_name_ir_led));
            mBlueSettingItem.setNameIcon(R.mipmap.settings_icon_ir_red);
            for (BlueSettingItem.ValueIdsBean bean : valueIds) {
                if (bean.getValueItemId().equals("0000")) {
                    bean.setValueItemName(UIUtil.getString(R.string.setting_item_gps_ir_led_off));
                } else if (bean.getValueItemId().equals("0100")) {
                    bean.setValueItemName(UIUtil.getString(R.string.setting_item_gps_ir_led_on));
                } else if (bean.getValueItemId().equals("0200")) {
                    bean.setValueItemName(UIUtil.getString(R.string.setting_item_gps_ir_led_auto));
                }
                if (valueId.equals(bean.getValueItemId())) {
                    mBlueSettingItem.setValueName(bean.getValueItemName());
                }
            }
        }

        // This runs after every branch, so a value type of ffff sets the type to -1 and the value
        // name to unknown for any setting id, while the name and icon set above remain.
        if (valueType.equals("ffff")) {
            mBlueSettingItem.setItemType(-1);
            mBlueSettingItem.setValueName("unknown");
        }
        return mBlueSettingItem;
    }
}
