/*
 * Defines the string keys of a dashcam's setting items and of their option values, plus a handler
 * that maps those keys to Android resources when it is given maps to fill.
 * pushSettingItemGuiResource puts a record for each item key: a group id from
 * CAR_SETTING_GROUP_ID, a string resource and a mipmap resource. pushSettingOptionGuiResource puts
 * an ordered list for each item key that has choices, pairing every option string with a string
 * resource. The two methods keep no state between calls and write only into the map they receive,
 * so they can run in either order, and a repeated call overwrites the same keys with equivalent
 * entries. One handler instance is created when the outer class is initialized and is exposed
 * through a static field.
 */
package cn.renlario.aonicardv.util.ui;

import cn.renlario.aonicardv.R;
import cn.renlario.httpcontrolutil.CarControlSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车机菜单数据处理类
 * 提供车机菜单项及其选项的GUI资源（名称、图标）
 */
public class CarSettingGuiHandler {
    /**
     * This is the one handler instance in the shown code, built when CarSettingGuiHandler is
     * initialized; only code inside this outer class can call the nested class's private
     * constructor. The field is public and not final, so callers read it wherever a
     * CarControlSettings.onSetSettingItemGuiResource is expected, and they can also replace it.
     */
    public static CarSettingGuiResourceHandler carSettingGuiResourceHandler = new CarSettingGuiResourceHandler();
    /**
     * This is the map key under which both the resolution item record and its option list are
     * stored. The resolution option constants that follow are declared in the same order in which
     * pushSettingOptionGuiResource adds them. The first, "720P720P", is at index 0 and the last,
     * "4KP30FPS", is at index 15, giving 16 entries.
     */
    public static final String SETTING_ITEM_RESOLUTION = "resolution";
    public static final String SETTING_ITEM_RESOLUTION_720P720P    = "720P720P";
    public static final String SETTING_ITEM_RESOLUTION_1080P1080P  = "1080P1080P";
    public static final String SETTING_ITEM_RESOLUTION_1524P30FPS  = "1524P30FPS";
    public static final String SETTING_ITEM_RESOLUTION_1440P30FPS  = "1440P30FPS";
    public static final String SETTING_ITEM_RESOLUTION_1296P30FPS  = "1296P30FPS";
    public static final String SETTING_ITEM_RESOLUTION_1080P60FPS  = "1080P60FPS";
    public static final String SETTING_ITEM_RESOLUTION_1080P30FPS  = "1080P30FPS";
    public static final String SETTING_ITEM_RESOLUTION_720P30FPS   = "720P30FPS";
    public static final String SETTING_ITEM_RESOLUTION_720P60FPS   = "720P60FPS";
    public static final String SETTING_ITEM_RESOLUTION_720P120FPS  = "720P120FPS";
    /**
     * This value differs from SETTING_ITEM_RESOLUTION_1080P1080P only by its trailing "R". Map
     * keys and list values are compared as exact strings, so the two stay separate options, each
     * with its own string resource.
     */
    public static final String SETTING_ITEM_RESOLUTION_1080P1080PR = "1080P1080PR";
    public static final String SETTING_ITEM_RESOLUTION_1080P720P   = "1080P720P";
    public static final String SETTING_ITEM_RESOLUTION_720P1080P   = "720P1080P";
    public static final String SETTING_ITEM_RESOLUTION_1296P720P   = "1296P720P";
    public static final String SETTING_ITEM_RESOLUTION_1296P720PR  = "1296P720PR";
    public static final String SETTING_ITEM_RESOLUTION_4KP30FPS  = "4KP30FPS";
    /**
     * The "sng" item is placed in the car safety group. Its option list is built from the shared
     * SETTING_ITEM_OPTION_ON and SETTING_ITEM_OPTION_OFF values, not from constants of its own.
     */
    public static final String SETTING_ITEM_SNG         = "sng";
    /**
     * The four g-sensor values are added to their list in the order declared here: off, low,
     * medium, high. The value "off" also appears in many other option lists. That causes no clash,
     * because each list is stored under its own item key and holds its own ArrayList.
     */
    public static final String SETTING_ITEM_GSENSOR = "gsensor";
    public static final String SETTING_ITEM_GSENSOR_OPTION_OFF = "off";
    public static final String SETTING_ITEM_GSENSOR_OPTION_LOW = "low";
    public static final String SETTING_ITEM_GSENSOR_OPTION_MEDIUM = "medium";
    public static final String SETTING_ITEM_GSENSOR_OPTION_HIGH = "high";
    /**
     * The item key "parking_mode" holds the same text as
     * SETTING_ITEM_PARKING_MODE_OPTION_PARKING_MODE and SETTING_ITEM_RECORD_MODE_PARKING_MODE. The
     * item key is used only as a map key, while the other two appear only as values inside option
     * lists, so equal text never overwrites anything.
     */
    public static final String SETTING_ITEM_PARKING_MODE = "parking_mode";

    /**
     * Together with the next two constants, these strings make up the last three entries of the
     * parking mode list. They come after the generic on and off entries, so "motion_detect" lands
     * at index 3 of that list.
     */
    public static final String SETTING_ITEM_PARKING_MODE_OPTION_MOTION_DETECT = "motion_detect";
    public static final String SETTING_ITEM_PARKING_MODE_OPTION_SLOW_RECORDING = "slow_recording";
    public static final String SETTING_ITEM_PARKING_MODE_OPTION_PARKING_MODE = "parking_mode";

    /**
     * The record LED item key "rec_led" is a system group item whose option list holds only the
     * shared on and off values.
     */
    public static final String SETTING_ITEM_RECORD_LED = "rec_led";

    /**
     * The loop recording list contains the three minute values below, in the order 1min, 3min,
     * 5min. The same texts "1min", "3min" and "5min" are also declared as auto power off and LCD
     * auto off values. Because each list belongs to a different item key, sharing the text does
     * not mix the lists.
     */
    public static final String SETTING_ITEM_LOOP_RECORDING = "loop_recording";
    public static final String SETTING_ITEM_LOOP_RECORDING_1MIN = "1min";
    public static final String SETTING_ITEM_LOOP_RECORDING_3MIN = "3min";
    public static final String SETTING_ITEM_LOOP_RECORDING_5MIN = "5min";

    /**
     * The WDR item key "wdr" has an on/off option list of its own.
     */
    public static final String SETTING_ITEM_WDR = "wdr";

    /**
     * The option values for this item are the strings "voice", "warning_tone" and "off". The
     * constant named SETTING_ITEM_TSR_BEEP holds "warning_tone", so anything that compares option
     * values has to match that text, not the constant's name.
     */
    public static final String SETTING_ITEM_TSR = "tsr";
    public static final String SETTING_ITEM_TSR_VOICE = "voice";
    public static final String SETTING_ITEM_TSR_BEEP = "warning_tone";
    public static final String SETTING_ITEM_TSR_OFF = "off";

    /**
     * The record mode list is filled with values declared here and just below. "motion_detection"
     * and "motion_detect" differ only in their last letters and are separate entries. In the list,
     * "motion_detection" sits at index 1 and "motion_detect" at index 2.
     */
    public static final String SETTING_ITEM_RECORD_MODE = "record_mode";
    public static final String SETTING_ITEM_RECORD_MODE_1FPS = "1fps";
    public static final String SETTING_ITEM_RECORD_MODE_MOTION_DETECTION = "motion_detection";
    public static final String SETTING_ITEM_RECORD_MODE_OFF = "off";

    /**
     * This string and the two below repeat texts used elsewhere. "slow_recording" is also the slow
     * recording item key, "parking_mode" is the parking mode item key, and "motion_detect" is the
     * motion detect item key. Inside the record mode list they are plain option values and never
     * act as map keys.
     */
    public static final String SETTING_ITEM_RECORD_MODE_SLOW_RECORDING = "slow_recording";
    public static final String SETTING_ITEM_RECORD_MODE_PARKING_MODE = "parking_mode";
    public static final String SETTING_ITEM_RECORD_MODE_MOTION_DETECT = "motion_detect";

    /**
     * The microphone item key is a system group entry with a two-entry on and off list.
     */
    public static final String SETTING_ITEM_MIC = "mic";

    /**
     * The RTSP switch item gets an item record with a group, a string resource and a mipmap
     * resource, but pushSettingOptionGuiResource puts no option list under this key.
     */
    public static final String SETTING_ITEM_RTSP_SWITCH = "rtsp_switch";

    /**
     * The time item offers two values, "auto" at index 0 and "manual" at index 1 of its list.
     */
    public static final String SETTING_ITEM_TIME = "time";
    public static final String SETTING_ITEM_TIME_OPTION_AUTO = "auto";
    public static final String SETTING_ITEM_TIME_OPTION_MANUAL = "manual";

    /**
     * The format reminder list orders the day counts first: 15days, 30days, 60days. "off" comes
     * last, at index 3, which is the opposite of lists such as g-sensor and power off delay that
     * start with off.
     */
    public static final String SETTING_ITEM_FORMAT_REMIND = "format_remind";
    public static final String SETTING_ITEM_FORMAT_REMIND_OFF = "off";
    public static final String SETTING_ITEM_FORMAT_REMIND_15DAYS = "15days";
    public static final String SETTING_ITEM_FORMAT_REMIND_30DAYS = "30days";
    public static final String SETTING_ITEM_FORMAT_REMIND_60DAYS = "60days";

    /**
     * The SD card size item is one of the five entries in the recorder information group, and no
     * option list is put for it.
     */
    public static final String SETTING_ITEM_SD_CARD_SIZE = "sd_card_size";

    /**
     * The format SD card item is in the system group and has no option list, so only its item
     * record is put.
     */
    public static final String SETTING_ITEM_FORMAT_SD_CARD = "format_sd_card";

    /**
     * The firmware version item and the serial number item below are both recorder information
     * entries with no option list.
     */
    public static final String SETTING_ITEM_FW_VERSION = "fw_version";
    public static final String SETTING_ITEM_SN = "sn";

    /**
     * The device number item is a recorder information entry with no option list. The deleting
     * reminder key after it belongs to the system group and does have one.
     */
    public static final String SETTING_ITEM_DEVICE_NUMBER = "device_number";
    /**
     * The deleting reminder list is built from SETTING_ITEM_OPTION_ON and SETTING_ITEM_OPTION_OFF.
     * Those hold the same "on" and "off" texts as the two constants declared just below.
     */
    public static final String SETTING_ITEM_DELETING_REMINDER = "deleting_reminder";
    public static final String SETTING_ITEM_DELETING_REMINDER_ON = "on";
    public static final String SETTING_ITEM_DELETING_REMINDER_OFF = "off";

    /**
     * The restore factory settings item gets a system group item record and no option list.
     */
    public static final String SETTING_ITEM_RESTORE_FACTORY_SETTINGS = "restore_factory_settings";
    /**
     * The item key string is "setting_item_firmware_update". Its item record is the last put in
     * pushSettingItemGuiResource, in the recorder information group, and it has no option list.
     */
    public static final String SETTING_ITEM_FIRMWARE_UPDATE ="setting_item_firmware_update";
    /**
     * The volume list has 13 entries: off, low, medium, high, mute, "100", "100%", "80", "75",
     * "75%", "60", "50" and "50%". The pairs with and without a percent sign share one string
     * resource each, for example both "75" and "75%" use setting_item_volume_75, while "80" and
     * "60" have no percent form.
     */
    public static final String SETTING_ITEM_VOLUME = "volume";
    public static final String SETTING_ITEM_VOLUME_OPTION_OFF = "off";
    public static final String SETTING_ITEM_VOLUME_OPTION_LOW = "low";
    public static final String SETTING_ITEM_VOLUME_OPTION_MEDIUM = "medium";
    public static final String SETTING_ITEM_VOLUME_OPTION_HIGH = "high";
    public static final String SETTING_ITEM_VOLUME_MUTE = "mute";
    public static final String SETTING_ITEM_VOLUME_100 = "100";
    public static final String SETTING_ITEM_VOLUME_100_PER = "100%";
    public static final String SETTING_ITEM_VOLUME_80 = "80";
    public static final String SETTING_ITEM_VOLUME_75 = "75";
    public static final String SETTING_ITEM_VOLUME_75_PER = "75%";
    public static final String SETTING_ITEM_VOLUME_60 = "60";
    public static final String SETTING_ITEM_VOLUME_50 = "50";
    public static final String SETTING_ITEM_VOLUME_50_PER = "50%";
    /**
     * The camera mirror item's list uses the shared on and off values, not the two constants
     * declared just below, which hold the same texts.
     */
    public static final String SETTING_ITEM_MIRROR = "mirror";
    public static final String SETTING_ITEM_MIRROR_ON = "on";
    public static final String SETTING_ITEM_MIRROR_OFF = "off";
    /**
     * Several texts here, such as "30sec" and "5min", are equal to values declared for loop
     * recording, LCD auto off and power off delay. Lists are stored per item key, so equal text
     * does not merge them.
     */
    public static final String SETTING_ITEM_AUTO_POWER_OFF = "auto_power_off";
    public static final String SETTING_ITEM_AUTO_POWER_OFF_OPTION_OFF = "off";
    public static final String SETTING_ITEM_AUTO_POWER_OFF_OPTION_30SEC = "30sec";
    public static final String SETTING_ITEM_AUTO_POWER_OFF_OPTION_60SEC = "60sec";
    public static final String SETTING_ITEM_AUTO_POWER_OFF_OPTION_90SEC = "90sec";
    public static final String SETTING_ITEM_AUTO_POWER_OFF_OPTION_1MIN = "1min";
    public static final String SETTING_ITEM_AUTO_POWER_OFF_OPTION_3MIN = "3min";
    public static final String SETTING_ITEM_AUTO_POWER_OFF_OPTION_5MIN = "5min";
    /**
     * The three date pattern strings go into the time format list in a different order from their
     * declaration: "YYYY/MM/DD" at index 0, "MM/DD/YYYY" at 1 and "DD/MM/YYYY" at 2.
     */
    public static final String SETTING_ITEM_TIME_FORMAT = "time_format";
    public static final String SETTING_ITEM_DD_MM_YYYY = "DD/MM/YYYY";
    public static final String SETTING_ITEM_YYYY_MM_DD = "YYYY/MM/DD";
    public static final String SETTING_ITEM_MM_DD_YYYY = "MM/DD/YYYY";
    /**
     * The edog status item has its own on and off constants and its own string resources for them,
     * unlike most two-state items, which share car_setting_option_on and car_setting_option_off.
     */
    public static final String SETTING_ITEM_EDOG_STATUS = "edog_status";
    public static final String SETTING_ITEM_EDOG_STATUS_ITEM_ON = "on";
    public static final String SETTING_ITEM_EDOG_STATUS_ITEM_OFF = "off";

    /**
     * The distance values are uppercase, "AUTO" and "100M" through "500M". Any comparison has to
     * use exactly this case, since string matching is case-sensitive. The list places "AUTO" at
     * index 0 and the five distances in increasing order after it.
     */
    public static final String SETTING_ITEM_EDOG_DISTANCE = "edog_distance";
    public static final String SETTING_ITEM_EDOG_DISTANCE_ITEM_AUTO = "AUTO";
    public static final String SETTING_ITEM_EDOG_DISTANCE_ITEM_100M = "100M";
    public static final String SETTING_ITEM_EDOG_DISTANCE_ITEM_200M = "200M";
    public static final String SETTING_ITEM_EDOG_DISTANCE_ITEM_300M = "300M";
    public static final String SETTING_ITEM_EDOG_DISTANCE_ITEM_400M = "400M";
    public static final String SETTING_ITEM_EDOG_DISTANCE_ITEM_500M = "500M";

    public static final String SETTING_ITEM_EDOG_VOICE = "edog_voice";
    public static final String SETTING_ITEM_EDOG_VOICE_ITEM_ON = "on";
    public static final String SETTING_ITEM_EDOG_VOICE_ITEM_OFF = "off";

    /**
     * The edog types list puts the five type values in the order static camera, mobile camera,
     * traffic light, police post, kcc. After those it adds the shared "off" value and then
     * "redlight_check", for seven entries in all.
     */
    public static final String SETTING_ITEM_EDOG_TYPES = "edog_types";
    public static final String SETTING_ITEM_EDOG_TYPES_ITEM_KCC = "kcc";
    public static final String SETTING_ITEM_EDOG_TYPES_ITEM_STATIC_CAMERA = "static_camera";
    public static final String SETTING_ITEM_EDOG_TYPES_ITEM_MOBILE_CAMERA = "mobile_camera";
    public static final String SETTING_ITEM_EDOG_TYPES_ITEM_TRAFFIC_LIGHT = "traffic_light";
    public static final String SETTING_ITEM_EDOG_TYPES_ITEM_POLICE_POST = "police_post";
    public static final String SETTING_ITEM_EDOG_TYPES_REDLIGHT_CHECK = "redlight_check";

    /**
     * Despite the _UPPERCASE suffix, this constant and the five below hold lowercase strings. The
     * language list contains both these and the capitalized spellings declared further down, for
     * example "german" and "German". Each pair is two distinct entries that use the same string
     * resource.
     */
    public static final String SETTING_ITEM_LANGUAGE_OPTION_JAPAN_UPPERCASE = "japan";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_PORTUGAL = "portugal";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_FRENCH_UPPERCASE = "french";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_ITALIAN_UPPERCASE = "italian";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_GERMAN_UPPERCASE = "german";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_SPANISH_UPPERCASE = "spanish";
    /**
     * The LCD auto off list has six entries: "off" at index 0, then a 30-second value, then 1, 2,
     * 3 and 5 minutes.
     */
    public static final String SETTING_ITEM_LCD_AUTO_OFF = "lcd_auto_off";
    public static final String SETTING_ITEM_LCD_AUTO_OFF_OPTION_1MIN = "1min";
    public static final String SETTING_ITEM_LCD_AUTO_OFF_OPTION_2MIN = "2min";
    public static final String SETTING_ITEM_LCD_AUTO_OFF_OPTION_30SEC = "30sec";
    public static final String SETTING_ITEM_LCD_AUTO_OFF_OPTION_3MIN = "3min";
    public static final String SETTING_ITEM_LCD_AUTO_OFF_OPTION_5MIN = "5min";
    public static final String SETTING_ITEM_LCD_AUTO_OFF_OPTION_OFF = "off";
    /**
     * The LCD display item's two option values, "camera_view" and "my_speed_view", are declared
     * further down. In the list, my_speed_view comes first.
     */
    public static final String SETTING_ITEM_LCD_DISPLAY = "lcd_display";
    /**
     * The IR LED list orders its values off, on, auto, which differs from their declaration order
     * here.
     */
    public static final String SETTING_ITEM_IR_LED = "ir_led";
    public static final String SETTING_ITEM_IR_LED_ON = "on";
    public static final String SETTING_ITEM_IR_LED_OFF = "off";
    public static final String SETTING_ITEM_IR_LED_AUTO = "auto";
    /**
     * The GPS format list holds "dd" at index 0 and "dmm" at index 1.
     */
    public static final String SETTING_ITEM_GPS_FORMAT = "gps_format";
    public static final String SETTING_ITEM_GPS_FORMAT_DD = "dd";
    public static final String SETTING_ITEM_GPS_FORMAT_DMM = "dmm";
    /**
     * The speed unit values are "mph" and "km/h". The list puts "km/h" first even though "mph" is
     * declared before it.
     */
    public static final String SETTING_ITEM_SPEED_UNIT_MPH = "mph";
    public static final String SETTING_ITEM_SPEED_UNIT = "speed_unit";
    public static final String SETTING_ITEM_SPEED_UNIT_KM = "km/h";
    /**
     * The LDC item is in the car safety group. Its list uses the shared on and off constants,
     * whose texts equal SETTING_ITEM_LDC_ON and SETTING_ITEM_LDC_OFF declared further down.
     */
    public static final String SETTING_ITEM_LDC = "ldc";
    /**
     * The DIS item is a car safety entry with a two-entry on and off list built from the shared
     * constants.
     */
    public static final String SETTING_ITEM_DIS = "dis";
    public static final String SETTING_ITEM_DIS_ON = "on";
    public static final String SETTING_ITEM_DIS_OFF = "off";
    /**
     * The anti-flicker list keeps the declared order: auto, 50hz, 60hz.
     */
    public static final String SETTING_ITEM_FLICKER = "flicker";
    public static final String SETTING_ITEM_FLICKER_OPTION_AUTO = "auto";
    public static final String SETTING_ITEM_FLICKER_OPTION_50HZ = "50hz";
    public static final String SETTING_ITEM_FLICKER_OPTION_60HZ = "60hz";
    /**
     * These shared on and off values, together with car_setting_option_on and
     * car_setting_option_off, are reused by many two-state lists. Each list is a new ArrayList, so
     * reusing the same strings across items never links one item's options to another's.
     */
    public static final String SETTING_ITEM_OPTION_ON = "on";
    public static final String SETTING_ITEM_OPTION_OFF = "off";
    /**
     * The button sound item is a system group entry with a shared on and off list.
     */
    public static final String SETTING_ITEM_BUTTON_SOUND = "button_sound";
    /**
     * These capitalized language values fill most of the language list. "English" is added first,
     * at index 0, followed by German, Japan, Spanish and French.
     */
    public static final String SETTING_ITEM_LANGUAGE_OPTION_GERMAN = "German";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_FRENCH = "French";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_POLISH = "Polish";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_LITHUANIAN = "Lithuanian";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_RUSSIA = "Russia";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_CZECHREPUBLIC = "CzechRepublic";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_SPANISH = "Spanish";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_ITALIAN = "Italian";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_UKRAINIAN = "Ukrainian";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_HUNGARY = "Hungary";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_SLASK = "Slask";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_ESTONIAN = "Estonian";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_BULGARIAN = "Bulgarian";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_SLOVAKIAN = "Slovakian";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_JAPAN = "Japan";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_BELARUSIAN = "Belarusian";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_ENGLISH = "English";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_LATVIAN = "Latvian";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_ROMANIAN = "Romanian";
    /**
     * "ChineseComplex" and "ChineseSimple" (declared further down) sit at indexes 7 and 6 of the
     * language list, each with its own string resource.
     */
    public static final String SETTING_ITEM_LANGUAGE_OPTION_CHINA_COMPLEX = "ChineseComplex";
    /**
     * The screen display list uses these values with their own resources. "FrontMajor" reuses the
     * label resource of "both_front_full", and "RearMajor" reuses the resource of
     * "both_rear_full". Because the strings differ, they are still separate list entries.
     */
    public static final String SETTING_ITEM_SCREEN_DISPLAY = "screen_display";
    public static final String SETTING_ITEM_SCREEN_DISPLAY_FRONT = "front";
    public static final String SETTING_ITEM_SCREEN_DISPLAY_REAR = "rear";
    public static final String SETTING_ITEM_SCREEN_DISPLAY_BOTH = "both";
    public static final String SETTING_ITEM_SCREEN_DISPLAY_BOTH_REAR_FULL = "both_rear_full";
    public static final String SETTING_ITEM_SCREEN_DISPLAY_BOTH_FRONT_FULL = "both_front_full";
    public static final String SETTING_ITEM_SCREEN_DISPLAY_FRONTMAJOR = "FrontMajor";
    public static final String SETTING_ITEM_SCREEN_DISPLAY_REARMAJOR = "RearMajor";
    public static final String SETTING_ITEM_LANGUAGE_OPTION_CHINA_SIMPLE = "ChineseSimple";
    /**
     * The text "slow_recording" is also an option value in the record mode and parking mode lists.
     * Here it is an item key with its own system group record and its own on and off list.
     */
    public static final String SETTING_ITEM_SLOW_RECORDING = "slow_recording";

    /**
     * The EV item gets a system group item record and no option list.
     */
    public static final String SETTING_ITEM_EV = "ev";
    /**
     * The HDR item and the beep sound item below each have a system group record and a two-entry
     * list of the shared on and off values.
     */
    public static final String SETTING_ITEM_HDR = "hdr";
    public static final String SETTING_ITEM_BEEP_SOUND = "beep_sound";
    /**
     * The image quality list orders its values sfine, fine, normal, so "normal" ends up at index
     * 2.
     */
    public static final String SETTING_ITEM_IMAGE_QUALITY = "image_quality";
    public static final String SETTING_ITEM_IMAGE_QUALITY_FINE = "fine";
    public static final String SETTING_ITEM_IMAGE_QUALITY_NORMAL = "normal";
    public static final String SETTING_ITEM_IMAGE_QUALITY_SFINE = "sfine";
    /**
     * The power off delay list starts with the shared SETTING_ITEM_OPTION_OFF, whose text "off"
     * equals SETTING_ITEM_POWER_OFF_DELAY_OFF. It then adds 10, 20, 30 and 60 seconds, for five
     * entries.
     */
    public static final String SETTING_ITEM_POWER_OFF_DELAY = "power_off_delay";
    public static final String SETTING_ITEM_POWER_OFF_DELAY_10SEC = "10sec";
    public static final String SETTING_ITEM_POWER_OFF_DELAY_20SEC = "20sec";
    public static final String SETTING_ITEM_POWER_OFF_DELAY_30SEC = "30sec";
    public static final String SETTING_ITEM_POWER_OFF_DELAY_60SEC = "60sec";
    public static final String SETTING_ITEM_POWER_OFF_DELAY_OFF = "off";
    /**
     * The power on delay list has only the four timed values, 10sec to 60sec, and no "off" entry,
     * unlike power off delay.
     */
    public static final String SETTING_ITEM_POWER_ON_DELAY = "power_on_delay";
    public static final String SETTING_ITEM_POWER_ON_DELAY_10SEC = "10sec";
    public static final String SETTING_ITEM_POWER_ON_DELAY_20SEC = "20sec";
    public static final String SETTING_ITEM_POWER_ON_DELAY_30SEC = "30sec";
    public static final String SETTING_ITEM_POWER_ON_DELAY_60SEC = "60sec";
    /**
     * The power off sound item's list uses the shared on and off constants, whose texts equal the
     * two constants declared just below.
     */
    public static final String SETTING_ITEM_POWER_OFF_SOUND = "power_off_sound";
    public static final String SETTING_ITEM_POWER_OFF_SOUND_ON = "on";
    public static final String SETTING_ITEM_POWER_OFF_SOUND_OFF = "off";

    /**
     * The item key "driver_id" has the same text as SETTING_ITEM_STAMP_OPTION_DRIVER_ID. As an
     * item it gets a system group record with no option list; as a stamp option it is the last of
     * six list entries.
     */
    public static final String SETTING_ITEM_DRIVER_ID = "driver_id";
    /**
     * The white balance list keeps the declared order: auto, cloudy, fluorescent, incandescent,
     * sunny, with auto at index 0.
     */
    public static final String SETTING_ITEM_WB = "wb";
    public static final String SETTING_ITEM_WB_AUTO = "auto";
    public static final String SETTING_ITEM_WB_CLOUDY = "cloudy";
    public static final String SETTING_ITEM_WB_FLUORESCENT = "fluorescent";
    public static final String SETTING_ITEM_WB_INCANDESCENT = "incandescent";
    public static final String SETTING_ITEM_WB_SUNNY = "sunny";
    /**
     * The stamp list orders its values date, time, gps, logo, speed, driver_id, so driver_id is at
     * index 5 even though it is declared first among these options.
     */
    public static final String SETTING_ITEM_STAMP = "stamp";
    public static final String SETTING_ITEM_STAMP_OPTION_DRIVER_ID = "driver_id";
    public static final String SETTING_ITEM_STAMP_OPTION_DATE = "date";
    public static final String SETTING_ITEM_STAMP_OPTION_TIME = "time";
    public static final String SETTING_ITEM_STAMP_OPTION_GPS = "gps";
    public static final String SETTING_ITEM_STAMP_OPTION_LOGO = "logo";
    public static final String SETTING_ITEM_STAMP_OPTION_SPEED = "speed";
    /**
     * These two constants hold the same "off" and "on" texts as the shared SETTING_ITEM_OPTION_OFF
     * and SETTING_ITEM_OPTION_ON used by the LDC list.
     */
    public static final String SETTING_ITEM_LDC_OFF = "off";
    public static final String SETTING_ITEM_LDC_ON = "on";
    /**
     * The language item key stores the 27-entry language list described with the language option
     * constants.
     */
    public static final String SETTING_ITEM_LANGUAGE = "language";
    /**
     * The overspeed list has ten entries: "off", then nine thresholds from "70KM" to "150KM" in
     * steps of 10. For example, "100KM" is at index 4, since off is 0 and 70KM through 90KM are 1
     * to 3.
     */
    public static final String SETTING_ITEM_OVERSPEED = "overspeed";
    public static final String SETTING_ITEM_OVERSPEED_OFF = "off";
    public static final String SETTING_ITEM_OVERSPEED_70KM = "70KM";
    public static final String SETTING_ITEM_OVERSPEED_80KM = "80KM";
    public static final String SETTING_ITEM_OVERSPEED_90KM = "90KM";
    public static final String SETTING_ITEM_OVERSPEED_100KM = "100KM";
    public static final String SETTING_ITEM_OVERSPEED_110KM = "110KM";
    public static final String SETTING_ITEM_OVERSPEED_120KM = "120KM";
    public static final String SETTING_ITEM_OVERSPEED_130KM = "130KM";
    public static final String SETTING_ITEM_OVERSPEED_140KM = "140KM";
    public static final String SETTING_ITEM_OVERSPEED_150KM = "150KM";
    /**
     * The over speed alert values keep their leading plus sign, "+0" through "+30". The list holds
     * five entries in increasing order, "+0", "+5", "+10", "+20", "+30".
     */
    public static final String SETTING_ITEM_OVER_SPEED_ALERT = "over_speed_alert";
    public static final String SETTING_ITEM_OVER_SPEED_ALERT_ITEM_0 = "+0";
    public static final String SETTING_ITEM_OVER_SPEED_ALERT_ITEM_5 = "+5";
    public static final String SETTING_ITEM_OVER_SPEED_ALERT_ITEM_10 = "+10";
    public static final String SETTING_ITEM_OVER_SPEED_ALERT_ITEM_20 = "+20";
    public static final String SETTING_ITEM_OVER_SPEED_ALERT_ITEM_30 = "+30";
    /**
     * The speed camera alert item, its alert tone item and the speed limit tone item below each
     * hold a two-entry list labeled with car_setting_option_on and car_setting_option_off.
     */
    public static final String SETTING_ITEM_SPEED_CAMERA_ALERT = "speed_camera_alert";
    public static final String SETTING_ITEM_SPEED_CAMERA_ALERT_ITEM_ON = "on";
    public static final String SETTING_ITEM_SPEED_CAMERA_ALERT_ITEM_OFF = "off";
    public static final String SETTING_ITEM_SPEED_CAMERA_ALERT_TONE = "speed_camera_alert_tone";
    public static final String SETTING_ITEM_SPEED_CAMERA_ALERT_TONE_ITEM_ON = "on";
    public static final String SETTING_ITEM_SPEED_CAMERA_ALERT_TONE_ITEM_OFF = "off";
    public static final String SETTING_ITEM_SPEED_LIMIT_TONE = "speed_limit_tone";
    public static final String SETTING_ITEM_SPEED_LIMIT_TONE_ITEM_ON = "on";
    public static final String SETTING_ITEM_SPEED_LIMIT_TONE_ITEM_OFF = "off";
    /**
     * The auto mute and smart mute items are separate keys in the system group. Each has its own
     * two-entry list built from its own on and off constants.
     */
    public static final String SETTING_ITEM_AUTO_MUTE = "auto_mute";
    public static final String SETTING_ITEM_SMART_MUTE = "smart_mute";
    public static final String SETTING_ITEM_AUTO_MUTE_ITEM_ON = "on";
    public static final String SETTING_ITEM_AUTO_MUTE_ITEM_OFF = "off";
    public static final String SETTING_ITEM_SMART_MUTE_ITEM_ON = "on";
    public static final String SETTING_ITEM_SMART_MUTE_ITEM_OFF = "off";
    /**
     * The "iagree" item gets a system group record and a two-entry list using its own on and off
     * constants with the shared labels.
     */
    public static final String SETTING_ITEM_IAGREE = "iagree";
    public static final String SETTING_ITEM_IAGREE_ITEM_ON = "on";
    public static final String SETTING_ITEM_IAGREE_ITEM_OFF = "off";

    /**
     * The LCD display list puts "my_speed_view" at index 0 and "camera_view" at index 1.
     */
    public static final String SETTING_ITEM_LCD_DISPLAY_ITEM_CAMERA_VIEW = "camera_view";
    public static final String SETTING_ITEM_LCD_DISPLAY_ITEM_MY_SPEED_VIEW = "my_speed_view";
    /**
     * The Wi-Fi password item is one of three entries in the Wi-Fi group; it has an item record
     * and no option list.
     */
    public static final String SETTING_ITEM_WIFI_PASSWORD_MODIFY = "wifi_password_modify";
    public static final String SETTING_ITEM_WIFI = "wifi";
    /**
     * The Wi-Fi auto item is in the Wi-Fi group. Its list uses the shared on and off constants,
     * whose texts equal the two constants declared just below.
     */
    public static final String SETTING_ITEM_WIFI_AUTO = "wifi_auto";
    public static final String SETTING_ITEM_WIFI_AUTO_ITEM_ON = "on";
    public static final String SETTING_ITEM_WIFI_AUTO_ITEM_OFF = "off";
    /**
     * The Bluetooth item key is the string "blueteeth"; lookups in either map have to use exactly
     * this text. It is in the Wi-Fi group, and its list uses the two constants declared just
     * below.
     */
    public static final String SETTING_ITEM_BLUETOOTH = "blueteeth";
    public static final String SETTING_ITEM_BLUETOOTH_ON = "on";
    public static final String SETTING_ITEM_BLUETOOTH_OFF = "off";
    /**
     * The help item is the fifth recorder information entry and has no option list.
     */
    public static final String SETTING_ITEM_HELP = "help";
    /**
     * The ADAS, FCW and LDWS items are all car safety entries, and each has a two-entry list of
     * the shared on and off values.
     */
    public static final String SETTING_ITEM_ADAS = "adas";
    public static final String SETTING_ITEM_FCW = "fcw";
    public static final String SETTING_ITEM_FCW_ON = "on";
    public static final String SETTING_ITEM_FCW_OFF = "off";
    public static final String SETTING_ITEM_LDWS = "ldws";
    public static final String SETTING_ITEM_LDWS_ON = "on";
    public static final String SETTING_ITEM_LDWS_OFF = "off";
    /**
     * The text "motion_detect" also appears as an option value in the record mode and parking mode
     * lists. As an item key it has its own car safety record and its own on and off list.
     */
    public static final String SETTING_ITEM_MOTION_DETECT = "motion_detect";
    /**
     * The open light item is a car safety entry with a shared on and off list.
     */
    public static final String SETTING_ITEM_OPEN_LIGHT = "open_light";
    /**
     * The tired tip list orders its values off, 30m, 1h, 2h, 3h, 4h. The 30-minute value is
     * declared last but placed at index 1, so the durations are in increasing order.
     */
    public static final String SETTING_ITEM_TIRED_TIP = "tired_tip";
    public static final String SETTING_ITEM_TIRED_TIP_OPTION_OFF = "off";
    public static final String SETTING_ITEM_TIRED_TIP_OPTION_1H = "1h";
    public static final String SETTING_ITEM_TIRED_TIP_OPTION_2H = "2h";
    public static final String SETTING_ITEM_TIRED_TIP_OPTION_3H = "3h";
    public static final String SETTING_ITEM_TIRED_TIP_OPTION_4H = "4h";
    public static final String SETTING_ITEM_TIRED_TIP_OPTION_30M = "30m";



    /**
     * The GPS item key "gps" has the same text as SETTING_ITEM_STAMP_OPTION_GPS. The item uses its
     * own GPS on and off constants in its list.
     */
    public static final String SETTING_ITEM_GPS = "gps";
    public static final String SETTING_ITEM_GPS_ON = "on";
    public static final String SETTING_ITEM_GPS_OFF = "off";


    //车机设置选项
    public static class CAR_SETTING_GROUP_ID{
        /**
         * These int ids are the first argument of every SettingItemGuiResource built in
         * pushSettingItemGuiResource, and they assign each item to one of four groups. They are
         * plain constants, so any other int passed there would not match a named group.
         */
        public static final int GROUP_SYSTEM_SETTING = 0;       //系统设置项
        public static final int GROUP_CAR_SAFE_SETTING = 1;     //车机设置项
        public static final int GROUP_WIFI_SETTING = 2;         //WIFI设置项
        /**
         * The recorder information group receives the SD card size, firmware version, serial
         * number, device number and help items, and then the firmware update item, which is put
         * last of all.
         */
        public static final int GROUP_RECORDER_MSG = 3;         //录像机信息项
    }


    /**
     * Fills the two resource maps through the CarControlSettings.onSetSettingItemGuiResource
     * callbacks. Both callbacks only call put on the map argument and read the outer class's
     * constants, so a null map makes the first put throw NullPointerException. Entries already in
     * the map under other keys are left unchanged.
     */
    public static class CarSettingGuiResourceHandler implements  CarControlSettings.onSetSettingItemGuiResource{

        /**
         * With this constructor private, code outside CarSettingGuiHandler cannot create more
         * handlers. The static field in the outer class holds the instance that is used.
         */
        private CarSettingGuiResourceHandler() {
        }

        /**
         * Puts 70 item records under distinct keys: 47 in the system group, 14 car safety, 5
         * recorder information, 3 Wi-Fi and the firmware update item. HashMap.put replaces any
         * record already stored under the same key, so calling this twice on one map leaves 70
         * records, not 140. HashMap does not keep insertion order, so grouping has to be read from
         * the group id in each record, not from the order of these calls.
         */
        @Override
        public void pushSettingItemGuiResource(HashMap<String, CarControlSettings.SettingItemGuiResource> settingItemGuiResourceMap) {
            //系统设置项
            settingItemGuiResourceMap.put(SETTING_ITEM_RESOLUTION, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_resolution,R.mipmap.setting_icon_resolution));       //分辨率
            // Every record has three arguments, in the same order as the resolution record above:
            // group id, string resource, mipmap resource. Swapping the two resource arguments
            // would still compile, since both are int ids.
            settingItemGuiResourceMap.put(SETTING_ITEM_SCREEN_DISPLAY, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_screen_display, R.mipmap.setting_icon_video_mode));       //显示模式
            settingItemGuiResourceMap.put(SETTING_ITEM_LOOP_RECORDING, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_loop_recording, R.mipmap.setting_icon_loop_video));       //循环录像
            settingItemGuiResourceMap.put(SETTING_ITEM_WDR, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_wdr, R.mipmap.setting_icon_wdr));       //数字宽动态
            settingItemGuiResourceMap.put(SETTING_ITEM_TIME, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_time, R.mipmap.time));       //时间设置
            settingItemGuiResourceMap.put(SETTING_ITEM_VOLUME, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_volume, R.mipmap.volume));       //音量
            settingItemGuiResourceMap.put(SETTING_ITEM_BUTTON_SOUND, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_button_sound, R.mipmap.button_sound));       //按键声音
            settingItemGuiResourceMap.put(SETTING_ITEM_LANGUAGE, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_language, R.mipmap.language_setting));       //语言
            settingItemGuiResourceMap.put(SETTING_ITEM_LCD_AUTO_OFF, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_lcd_auto_off, R.mipmap.lcd_auto_off));       //LCD自动关闭
            settingItemGuiResourceMap.put(SETTING_ITEM_MIC, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_mic, R.mipmap.mic));       //麦克风
            settingItemGuiResourceMap.put(SETTING_ITEM_AUTO_POWER_OFF, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_auto_power_off, R.mipmap.auto_power_off));       //自动关机
            settingItemGuiResourceMap.put(SETTING_ITEM_FLICKER, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_flicker, R.mipmap.car_setting_name_flicker));       //防止频闪
            settingItemGuiResourceMap.put(SETTING_ITEM_EV, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_ev, R.mipmap.ev));       //亮度调整
            settingItemGuiResourceMap.put(SETTING_ITEM_STAMP, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_stamp, R.mipmap.stamp));       //图像屏显
            // The driver ID record takes its string resource from my_driver_number_setting, a name
            // outside the car_setting_name_ pattern used by most records. Renaming that resource
            // means changing this call as well.
            settingItemGuiResourceMap.put(SETTING_ITEM_DRIVER_ID, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.my_driver_number_setting, R.mipmap.driver_id));       //驾驶员ID
            settingItemGuiResourceMap.put(SETTING_ITEM_FORMAT_SD_CARD, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_format_sd_card, R.mipmap.format_sd_card));       //格式化内存卡
            // The RTSP switch record has no trailing comment like its neighbors, but it is built
            // the same way and belongs to the system group.
            settingItemGuiResourceMap.put(SETTING_ITEM_RTSP_SWITCH, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_rtsp_switch, R.mipmap.rtsp_switch));
            settingItemGuiResourceMap.put(SETTING_ITEM_RECORD_LED, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_rec_led, R.mipmap.setting_icon_rec_led));       //录像指示灯
            settingItemGuiResourceMap.put(SETTING_ITEM_GPS, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_gps, R.mipmap.setting_icon_gps));       //gps
            settingItemGuiResourceMap.put(SETTING_ITEM_DELETING_REMINDER, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_deleting_reminder, R.mipmap.setting_icon_deleting_reminder));       //删除提醒
            // The mirror record uses setting_item_mirror and mirror_setting for its resources,
            // which are names outside the car_setting_name_ and setting_icon_ patterns.
            settingItemGuiResourceMap.put(SETTING_ITEM_MIRROR, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.setting_item_mirror, R.mipmap.mirror_setting));       //摄像头镜像
            settingItemGuiResourceMap.put(SETTING_ITEM_EDOG_STATUS, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_edog_status, R.mipmap.setting_edog));       //E狗状态
            settingItemGuiResourceMap.put(SETTING_ITEM_EDOG_DISTANCE, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_edog_distance, R.mipmap.setting_edog_distance));       //E狗测距
            settingItemGuiResourceMap.put(SETTING_ITEM_EDOG_VOICE, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_edog_voice, R.mipmap.setting_edog_voice));       //E狗语音
            settingItemGuiResourceMap.put(SETTING_ITEM_EDOG_TYPES, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_edog_types, R.mipmap.setting_edog_types));       //启用类型
            settingItemGuiResourceMap.put(SETTING_ITEM_RESTORE_FACTORY_SETTINGS, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_restore_factory_settings, R.mipmap.restore_factory_settings));       //恢复出厂设置
            settingItemGuiResourceMap.put(SETTING_ITEM_FORMAT_REMIND, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_format_remind, R.mipmap.setting_icon_format_prompt));       //格式化提醒
            settingItemGuiResourceMap.put(SETTING_ITEM_TIME_FORMAT, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_time_format, R.mipmap.setting_icon_time_format));       //时间格式
            settingItemGuiResourceMap.put(SETTING_ITEM_SLOW_RECORDING, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_slow_recording, R.mipmap.setting_icon_slow_recording));       //慢速录像
            settingItemGuiResourceMap.put(SETTING_ITEM_HDR, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_hdr, R.mipmap.setting_icon_hdr));       //HDR
            settingItemGuiResourceMap.put(SETTING_ITEM_BEEP_SOUND, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_beep_sound, R.mipmap.setting_icon_beep_sound));       //提示音
            settingItemGuiResourceMap.put(SETTING_ITEM_IMAGE_QUALITY, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_image_quality, R.mipmap.setting_icon_image_quality));       //图像质量
            settingItemGuiResourceMap.put(SETTING_ITEM_POWER_OFF_DELAY, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_power_off_delay, R.mipmap.setting_icon_power_off_delay));       //关机延时
            settingItemGuiResourceMap.put(SETTING_ITEM_WB, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_wb, R.mipmap.setting_icon_wb));       //白平衡
            settingItemGuiResourceMap.put(SETTING_ITEM_POWER_ON_DELAY, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_power_on_delay, R.mipmap.setting_icon_power_on_delay));       //开机延时
            settingItemGuiResourceMap.put(SETTING_ITEM_POWER_OFF_SOUND, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_power_off_sound, R.mipmap.power_off_sound));       //关机声音
            // The over speed alert record and the alert and mute records up to the speed limit
            // tone record take their string resources from setting_item_ names. Their option lists
            // are keyed by the same constants.
            settingItemGuiResourceMap.put(SETTING_ITEM_OVER_SPEED_ALERT, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.setting_item_over_speed_alert, R.mipmap.setting_icon_over_speed_alert));       //超速警报
            settingItemGuiResourceMap.put(SETTING_ITEM_SPEED_CAMERA_ALERT, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.setting_item_speed_camera_alert, R.mipmap.setting_icon_speed_camera_alert));       //测速摄像头提醒
            settingItemGuiResourceMap.put(SETTING_ITEM_SPEED_CAMERA_ALERT_TONE, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.setting_item_speed_camera_alert_tone, R.mipmap.setting_icon_speed_camera_alert_tone));       //测速摄像头音调
            settingItemGuiResourceMap.put(SETTING_ITEM_AUTO_MUTE, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.setting_item_auto_mute, R.mipmap.setting_icon_auto_mute));       //自动静音
            settingItemGuiResourceMap.put(SETTING_ITEM_SMART_MUTE, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.setting_item_smart_mute, R.mipmap.setting_icon_smart_mute));       //智能静音
            settingItemGuiResourceMap.put(SETTING_ITEM_IAGREE, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.setting_item_iagree, R.mipmap.setting_icon_iagree));
            settingItemGuiResourceMap.put(SETTING_ITEM_LCD_DISPLAY, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.setting_item_lcd_display, R.mipmap.setting_icon_lcd_display));       //LCD显示
            settingItemGuiResourceMap.put(SETTING_ITEM_SPEED_LIMIT_TONE, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.setting_item_speed_limit_tone, R.mipmap.setting_icon_speed_limit_tone));       //限速提示音
            settingItemGuiResourceMap.put(SETTING_ITEM_IR_LED, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_ir_led, R.mipmap.settings_icon_ir_red));       //红外灯
            settingItemGuiResourceMap.put(SETTING_ITEM_GPS_FORMAT, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_gps_format, R.mipmap.setting_icon_gps_format));       //GPS格式
            settingItemGuiResourceMap.put(SETTING_ITEM_SPEED_UNIT, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_SYSTEM_SETTING,R.string.car_setting_name_speed_unit, R.mipmap.setting_icon_speed_unit));       //速度单位
            //车机设置项
            settingItemGuiResourceMap.put(SETTING_ITEM_GSENSOR, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_gsensor, R.mipmap.car_setting_name_gsensor));       //重力感应
            settingItemGuiResourceMap.put(SETTING_ITEM_PARKING_MODE, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_parking_mode, R.mipmap.parking_mode));       //停车模式
            settingItemGuiResourceMap.put(SETTING_ITEM_LDC, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_ldc, R.mipmap.setting_icon_ldc));
            settingItemGuiResourceMap.put(SETTING_ITEM_DIS, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_dis, R.mipmap.setting_icon_dis));
            settingItemGuiResourceMap.put(SETTING_ITEM_OPEN_LIGHT, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_open_light, R.mipmap.open_big_light));    //开启大灯
            settingItemGuiResourceMap.put(SETTING_ITEM_TIRED_TIP, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_tired_tip, R.mipmap.tired_tip));    //疲劳提示
            settingItemGuiResourceMap.put(SETTING_ITEM_MOTION_DETECT, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_motion_detect, R.mipmap.move_detect));       //移动侦测
            settingItemGuiResourceMap.put(SETTING_ITEM_TSR, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_tsr, R.mipmap.setting_icon_speed_limit_sign));       //限速标志识别
            // The record mode item's record is in the car safety group. Its option list, the
            // largest besides resolution, volume and language, has six entries.
            settingItemGuiResourceMap.put(SETTING_ITEM_RECORD_MODE, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_record_code, R.mipmap.setting_icon_monitor_mode));       //监控模式
            settingItemGuiResourceMap.put(SETTING_ITEM_SNG, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_sng, R.mipmap.setting_icon_vehicle_ahead_start));       //车辆启动提醒
            settingItemGuiResourceMap.put(SETTING_ITEM_ADAS, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_adas, R.mipmap.setting_icon_adas));    //ADAS
            // The overspeed record is a car safety entry, while over speed alert, put earlier, is
            // a system group entry. The two keys are separate strings with separate option lists.
            settingItemGuiResourceMap.put(SETTING_ITEM_OVERSPEED, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_overspeed, R.mipmap.setting_icon_overspeed));    //超速
            settingItemGuiResourceMap.put(SETTING_ITEM_FCW, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_fcw, R.mipmap.firmware_update));    //前车碰撞预警
            settingItemGuiResourceMap.put(SETTING_ITEM_LDWS, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_CAR_SAFE_SETTING,R.string.car_setting_name_ldws, R.mipmap.firmware_update));    //车道偏移预警
            //录像机信息
            settingItemGuiResourceMap.put(SETTING_ITEM_SD_CARD_SIZE, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_RECORDER_MSG,R.string.car_setting_name_sd_card_size, R.mipmap.sd));    //内存大小
            settingItemGuiResourceMap.put(SETTING_ITEM_FW_VERSION, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_RECORDER_MSG,R.string.car_setting_name_fw_version, R.mipmap.fw_version));    //版本号
            settingItemGuiResourceMap.put(SETTING_ITEM_SN, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_RECORDER_MSG,R.string.car_setting_name_device_sn, R.mipmap.device_sn));    //SN
            settingItemGuiResourceMap.put(SETTING_ITEM_DEVICE_NUMBER, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_RECORDER_MSG,R.string.car_setting_name_device_number, R.mipmap.device_number));    //设备编号
            settingItemGuiResourceMap.put(SETTING_ITEM_HELP, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_RECORDER_MSG,R.string.car_setting_name_help, R.mipmap.help));       //帮助
            //WIFI设置项
            settingItemGuiResourceMap.put(SETTING_ITEM_WIFI_PASSWORD_MODIFY, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_WIFI_SETTING,R.string.car_setting_name_wifi_setting, R.mipmap.wifi_setting));    //WIFI设置
            settingItemGuiResourceMap.put(SETTING_ITEM_WIFI_AUTO, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_WIFI_SETTING,R.string.setting_item_wifi_auto, R.mipmap.setting_icon_wifi_auto));    //WIFI连接自动配对
            settingItemGuiResourceMap.put(SETTING_ITEM_BLUETOOTH, new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_WIFI_SETTING,R.string.car_setting_name_bluetooth_setting, R.mipmap.settings_icon_bluetooth));    //蓝牙
            //系统升级
            settingItemGuiResourceMap.put(SETTING_ITEM_FIRMWARE_UPDATE,new CarControlSettings.SettingItemGuiResource(CAR_SETTING_GROUP_ID.GROUP_RECORDER_MSG,R.string.car_setting_name_firmware_update, R.mipmap.firmware_update));       //系统升级


        }


        @Override
        public void pushSettingOptionGuiResource(HashMap<String, List<CarControlSettings.SettingOptionGuiResource>> settingOptionGuiResourceMap) {
            // The single local variable is pointed at a new ArrayList before each item's options
            // are added. Once a list is put, the map holds that list object. If an item's block
            // reused the variable without a new ArrayList, its options would be appended to the
            // previous item's list, which is already stored in the map.
            List<CarControlSettings.SettingOptionGuiResource> settingOptionGuiResourceList = null;
            //分辨率
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // Every option entry in this method passes three arguments: the option string, a
            // string resource, and -1 as the third argument. The trailing index comments match
            // each entry's position in the list, so 720P720P is read back at index 0.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_720P720P, R.string.car_setting_resolution_720p720p,-1));       //0
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_1080P1080P, R.string.car_setting_resolution_1080p1080p,-1));       //1
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_1524P30FPS, R.string.car_setting_resolution_1524P30FPS,-1));       //2
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_1440P30FPS, R.string.car_setting_resolution_1440p30fps,-1));       //3
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_1296P30FPS, R.string.car_setting_resolution_1296p30fps,-1));       //4
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_1080P60FPS, R.string.car_setting_resolution_1080p60fps,-1));       //5
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_1080P30FPS, R.string.car_setting_resolution_1080p30fps,-1));       //6
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_720P30FPS, R.string.car_setting_resolution_720p30fps,-1));       //7
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_720P60FPS, R.string.car_setting_resolution_720p60fps,-1));       //8
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_720P120FPS, R.string.car_setting_resolution_720p120fps,-1));       //9
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_1080P1080PR, R.string.car_setting_resolution_1080p1080pr,-1));       //10
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_1080P720P, R.string.car_setting_resolution_1080p720p,-1));       //11
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_720P1080P, R.string.car_setting_resolution_720p1080p,-1));       //12
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_1296P720P, R.string.car_setting_resolution_1296p720p,-1));       //13
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_1296P720PR, R.string.car_setting_resolution_1296p720pr,-1));       //14
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RESOLUTION_4KP30FPS, R.string.car_setting_resolution_4kp30fps,-1));       //15

            // The map stores a reference to this list, not a copy. Any later add on the same
            // object would show up under the resolution key, which is why the variable is
            // reassigned to a fresh list straight after.
            settingOptionGuiResourceMap.put(SETTING_ITEM_RESOLUTION, settingOptionGuiResourceList);

            //显示模式
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The screen display list is built in the order front, rear, both, both_front_full,
            // both_rear_full, and then the remaining entries. Front is at index 0 and rear at
            // index 1.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SCREEN_DISPLAY_FRONT, R.string.car_setting_screen_display_front,-1));     //前摄像头
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SCREEN_DISPLAY_REAR, R.string.car_setting_screen_display_rear,-1));      //后摄像头
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SCREEN_DISPLAY_BOTH, R.string.car_setting_screen_display_both,-1));      //前后摄像头
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SCREEN_DISPLAY_BOTH_FRONT_FULL, R.string.car_setting_screen_display_both_front_full,-1));      //前主后副
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SCREEN_DISPLAY_BOTH_REAR_FULL, R.string.car_setting_screen_display_both_rear_full,-1));      //后主前副
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SCREEN_DISPLAY_BOTH, R.string.car_setting_screen_display_both,-1));      //前后摄像头
            // "FrontMajor" and "RearMajor" are added after the lowercase values and reuse their
            // label resources, so two list positions show the same text through different option
            // strings.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SCREEN_DISPLAY_FRONTMAJOR, R.string.car_setting_screen_display_both_front_full,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SCREEN_DISPLAY_REARMAJOR, R.string.car_setting_screen_display_both_rear_full,-1));
            // The screen display list has eight entries, put under SETTING_ITEM_SCREEN_DISPLAY.
            settingOptionGuiResourceMap.put(SETTING_ITEM_SCREEN_DISPLAY, settingOptionGuiResourceList);

            //循环录像
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The loop recording list has three entries, indexes 0 to 2 for 1, 3 and 5 minutes.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LOOP_RECORDING_1MIN, R.string.car_setting_loop_recording_1min,-1));     //1分钟
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LOOP_RECORDING_3MIN, R.string.car_setting_loop_recording_3min,-1));      //3分钟
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LOOP_RECORDING_5MIN, R.string.car_setting_loop_recording_5min,-1));      //5分钟
            settingOptionGuiResourceMap.put(SETTING_ITEM_LOOP_RECORDING, settingOptionGuiResourceList);


            //数字宽动态
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The WDR list is a new two-entry ArrayList like the other on and off lists. Because
            // it is a separate object, editing it cannot change the SNG or MIC lists, even though
            // their contents are equal.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_WDR, settingOptionGuiResourceList);

            //限速标志识别
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The TSR list order is voice at index 0, warning tone at 1 and off at 2, with
            // item-specific label resources.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_TSR_VOICE, R.string.car_setting_tsr_voice,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_TSR_BEEP, R.string.car_setting_tsr_beep,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_TSR_OFF, R.string.car_setting_tsr_off,-1));

            settingOptionGuiResourceMap.put(SETTING_ITEM_TSR, settingOptionGuiResourceList);

            //监控模式
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The record mode list has six entries in this order: 1fps, motion_detection,
            // motion_detect, off, slow_recording, parking_mode.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RECORD_MODE_1FPS, R.string.car_setting_record_mode_1fps,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RECORD_MODE_MOTION_DETECTION, R.string.car_setting_record_mode_motion_detection,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RECORD_MODE_MOTION_DETECT, R.string.car_setting_record_motion_detect,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RECORD_MODE_OFF, R.string.car_setting_record_mode_off,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RECORD_MODE_SLOW_RECORDING, R.string.car_setting_record_mode_1fps,-1));
            // The last two record mode entries use strings that are also item keys elsewhere,
            // "slow_recording" and "parking_mode". Here they are only values inside this list.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_RECORD_MODE_PARKING_MODE, R.string.car_setting_record_parking_mode,-1));

            settingOptionGuiResourceMap.put(SETTING_ITEM_RECORD_MODE, settingOptionGuiResourceList);


            //格式化提醒
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // Each format reminder entry uses its own label resource, and the four entries end
            // with off at index 3.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_FORMAT_REMIND_15DAYS, R.string.car_setting_format_remind_15days,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_FORMAT_REMIND_30DAYS, R.string.car_setting_format_remind_30days,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_FORMAT_REMIND_60DAYS, R.string.car_setting_format_remind_60days,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_FORMAT_REMIND_OFF, R.string.car_setting_format_remind_off,-1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_FORMAT_REMIND, settingOptionGuiResourceList);

            //车辆启动提醒
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The SNG list is two entries, on at index 0 and off at index 1, labeled by
            // car_setting_option_on and car_setting_option_off.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_SNG, settingOptionGuiResourceList);



            //时间设置
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The time list is two entries with item-specific labels, car_setting_time_option_auto
            // and car_setting_time_option_manual.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_TIME_OPTION_AUTO, R.string.car_setting_time_option_auto, -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_TIME_OPTION_MANUAL, R.string.car_setting_time_option_manual, -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_TIME, settingOptionGuiResourceList);

            //音量
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The volume list has 13 entries. For example, "mute" is at index 4, "100" at 5 and
            // "100%" at 6, and the list ends with "50%" at index 12. The four named levels come
            // first, at indexes 0 to 3.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_OPTION_OFF, R.string.car_setting_volume_option_off,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_OPTION_LOW, R.string.car_setting_volume_option_low,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_OPTION_MEDIUM, R.string.car_setting_volume_option_medium,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_OPTION_HIGH, R.string.car_setting_volume_option_high,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_MUTE, R.string.setting_item_volume_mute,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_100, R.string.setting_item_volume_100,  -1));
            // The "100%" entry uses the same setting_item_volume_100 resource as "100" just above,
            // so both strings get the same label.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_100_PER, R.string.setting_item_volume_100,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_80, R.string.setting_item_volume_80,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_75, R.string.setting_item_volume_75,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_75_PER, R.string.setting_item_volume_75,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_60, R.string.setting_item_volume_60,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_50, R.string.setting_item_volume_50,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_VOLUME_50_PER, R.string.setting_item_volume_50,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_VOLUME, settingOptionGuiResourceList);

            //按键声音
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_BUTTON_SOUND, settingOptionGuiResourceList);

            //语言
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The language list has 27 entries with English at index 0. Five languages appear
            // twice, once capitalized and once in lowercase, and each pair shares a string
            // resource.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_ENGLISH, R.string.car_setting_language_option_english,  -1));                //英语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_GERMAN, R.string.car_setting_language_option_german,  -1));                 //德语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_JAPAN, R.string.car_setting_language_option_japan,  -1));                  //日语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_SPANISH, R.string.car_setting_language_option_spanish,  -1));               //西班牙语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_FRENCH, R.string.car_setting_language_option_french,  -1));                //法语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_ITALIAN, R.string.car_setting_language_option_italian,  -1));              //意大利语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_CHINA_SIMPLE, R.string.car_setting_language_option_china_simple,  -1));     //中文简体
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_CHINA_COMPLEX, R.string.car_setting_language_option_china_complex,  -1));  //中文繁体
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_RUSSIA, R.string.car_setting_language_option_russia,  -1));                //俄语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_HUNGARY, R.string.car_setting_language_option_hungary,  -1));            //匈牙利语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_SLOVAKIAN, R.string.car_setting_language_option_slovakian,  -1));        //斯洛伐克
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_CZECHREPUBLIC, R.string.car_setting_language_option_czechrepublic,  -1));    //捷克语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_SLASK, R.string.car_setting_language_option_slask,  -1));                  //西里西亚
            // The Polish entry takes its label from recorder_setting_language_option_polish; the
            // other entries use car_setting_ or setting_item_ prefixes.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_POLISH, R.string.recorder_setting_language_option_polish,  -1));                 //波兰语
            // The entries for "italian", "german", "french", "spanish" and "japan" repeat the
            // languages listed above under lowercase strings. They are added with the same
            // resources, at indexes 14 to 18.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_ITALIAN_UPPERCASE, R.string.car_setting_language_option_italian,  -1));    //意大利语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_GERMAN_UPPERCASE, R.string.car_setting_language_option_german,  -1));       //德语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_FRENCH_UPPERCASE, R.string.car_setting_language_option_french,  -1));       //法语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_SPANISH_UPPERCASE, R.string.car_setting_language_option_spanish,  -1));     //西班牙语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_JAPAN_UPPERCASE, R.string.car_setting_language_option_japan,  -1));         //日语
            // "portugal" is added only in lowercase and has no capitalized twin in this list.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_PORTUGAL, R.string.car_setting_language_option_portugal,  -1));              //葡萄牙语
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_BULGARIAN, R.string.setting_item_language_option_bulgarian,  -1));       //保加利亚
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_ESTONIAN, R.string.setting_item_language_option_estonian,  -1));         //爱沙尼亚
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_LITHUANIAN, R.string.setting_item_language_option_lithuanian,  -1));      //立陶宛
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_LATVIAN, R.string.setting_item_language_option_latvian,  -1));            //拉脱维亚
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_ROMANIAN, R.string.setting_item_language_option_romanian,  -1));          //罗马尼亚
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_UKRAINIAN, R.string.setting_item_language_option_ukrainian,  -1));       //乌克兰
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LANGUAGE_OPTION_BELARUSIAN, R.string.setting_item_language_option_belarusian,  -1));       //白俄罗斯
            settingOptionGuiResourceMap.put(SETTING_ITEM_LANGUAGE, settingOptionGuiResourceList);

            //LCD自动关闭
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The LCD auto off list has six entries, from off at index 0 to 5 minutes at index 5,
            // with the 30-second entry at index 1.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LCD_AUTO_OFF_OPTION_OFF, R.string.car_setting_lcd_auto_off_option_off,  -1));       //关闭
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_AUTO_POWER_OFF_OPTION_30SEC, R.string.car_setting_auto_power_off_option_30sec,  -1));       //30秒
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LCD_AUTO_OFF_OPTION_1MIN, R.string.car_setting_lcd_auto_off_option_1min,  -1));       //1分钟
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LCD_AUTO_OFF_OPTION_2MIN, R.string.car_setting_lcd_auto_off_option_2min,  -1));       //2分钟
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LCD_AUTO_OFF_OPTION_3MIN, R.string.car_setting_lcd_auto_off_option_3min,  -1));       //3分钟
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LCD_AUTO_OFF_OPTION_5MIN, R.string.car_setting_lcd_auto_off_option_5min,  -1));       //5分钟
            settingOptionGuiResourceMap.put(SETTING_ITEM_LCD_AUTO_OFF, settingOptionGuiResourceList);

            //麦克风
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_MIC, settingOptionGuiResourceList);

            //自动关机
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The auto power off list has four entries: off, 1, 3 and 5 minutes, at indexes 0 to
            // 3.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_AUTO_POWER_OFF_OPTION_OFF, R.string.car_setting_auto_power_off_option_off,  -1));       //关闭
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_AUTO_POWER_OFF_OPTION_1MIN, R.string.car_setting_auto_power_off_option_1min,  -1));       //1分钟
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_AUTO_POWER_OFF_OPTION_3MIN, R.string.car_setting_auto_power_off_option_3min,  -1));       //3分钟
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LOOP_RECORDING_5MIN, R.string.car_setting_auto_power_off_option_5min,  -1));       //5分钟
            settingOptionGuiResourceMap.put(SETTING_ITEM_AUTO_POWER_OFF, settingOptionGuiResourceList);

            //防止频闪
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The anti-flicker list has three entries with item-specific labels, starting with
            // auto at index 0.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_FLICKER_OPTION_AUTO, R.string.car_setting_flicker_option_auto, -1));         //自动
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_FLICKER_OPTION_50HZ, R.string.car_setting_flicker_option_50hz, -1));         //50HZ
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_FLICKER_OPTION_60HZ, R.string.car_setting_flicker_option_60hz, -1));         //60HZ
            settingOptionGuiResourceMap.put(SETTING_ITEM_FLICKER, settingOptionGuiResourceList);

            //图像屏显
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The stamp list has six entries. Each has its own label resource, and driver ID is
            // last, at index 5.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_STAMP_OPTION_DATE, R.string.car_setting_stamp_option_date,-1));        //日期
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_STAMP_OPTION_TIME, R.string.car_setting_stamp_option_time,-1));        //时间
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_STAMP_OPTION_GPS, R.string.car_setting_stamp_option_gps,-1));         //GPS
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_STAMP_OPTION_LOGO, R.string.car_setting_stamp_option_logo,-1));        //LOGO
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_STAMP_OPTION_SPEED, R.string.car_setting_stamp_option_speed,-1));        //时速
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_STAMP_OPTION_DRIVER_ID, R.string.car_setting_stamp_option_driver_id,-1));       //司机编号
            settingOptionGuiResourceMap.put(SETTING_ITEM_STAMP, settingOptionGuiResourceList);

            //停车模式
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The parking mode list has five entries, mixing a switch and modes: on and off at
            // indexes 0 and 1, then slow recording, motion detect and parking mode.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            // The three parking mode values reuse label resources from the record mode list, so
            // the same text appears in both lists for equal strings.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_PARKING_MODE_OPTION_SLOW_RECORDING, R.string.car_setting_record_mode_1fps,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_PARKING_MODE_OPTION_MOTION_DETECT, R.string.car_setting_record_motion_detect,-1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_PARKING_MODE_OPTION_PARKING_MODE, R.string.car_setting_record_parking_mode,-1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_PARKING_MODE, settingOptionGuiResourceList);

            //重力感应
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The g-sensor list has four entries with item-specific labels, with off at index 0
            // and high at index 3.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_GSENSOR_OPTION_OFF, R.string.car_setting_gsensor_option_off,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_GSENSOR_OPTION_LOW, R.string.car_setting_gsensor_option_low,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_GSENSOR_OPTION_MEDIUM, R.string.car_setting_gsensor_option_medium,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_GSENSOR_OPTION_HIGH, R.string.car_setting_gsensor_option_high,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_GSENSOR, settingOptionGuiResourceList);
            //开启大灯
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The open light list is two entries, on then off, with the shared labels.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_OPEN_LIGHT, settingOptionGuiResourceList);

            //疲劳提示
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The tired tip list has six entries, so the 2-hour value is at index 3 after off, 30
            // minutes and 1 hour.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_TIRED_TIP_OPTION_OFF, R.string.car_setting_tired_tip_option_off,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_TIRED_TIP_OPTION_30M, R.string.car_setting_tired_tip_option_30m,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_TIRED_TIP_OPTION_1H, R.string.car_setting_tired_tip_option_1h,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_TIRED_TIP_OPTION_2H, R.string.car_setting_tired_tip_option_2h,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_TIRED_TIP_OPTION_3H, R.string.car_setting_tired_tip_option_3h,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_TIRED_TIP_OPTION_4H, R.string.car_setting_tired_tip_option_4h,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_TIRED_TIP, settingOptionGuiResourceList);

            //移动侦测
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The motion detect list is two entries, on then off.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_MOTION_DETECT, settingOptionGuiResourceList);

            //慢速录像
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The slow recording list is two entries. It lives under the "slow_recording" item
            // key, separate from the slow_recording value inside the record mode and parking mode
            // lists.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_SLOW_RECORDING, settingOptionGuiResourceList);

            //HDR
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The HDR list is two entries with the shared on and off labels.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_HDR, settingOptionGuiResourceList);

            //提示音
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The beep sound list is two entries, on then off.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF,  R.string.car_setting_option_off, -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_BEEP_SOUND, settingOptionGuiResourceList);

            //时间格式
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The time format list has three entries, year-first at index 0 and day-first at index
            // 2.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_YYYY_MM_DD, R.string.car_setting_time_format_yyyy_mm_dd,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_MM_DD_YYYY, R.string.car_setting_time_format_mm_dd_yyyy,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_DD_MM_YYYY, R.string.car_setting_time_format_dd_mm_yyyy,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_TIME_FORMAT, settingOptionGuiResourceList);

            //图像质量
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The image quality list has three entries, sfine, fine and normal, each with its own
            // label.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_IMAGE_QUALITY_SFINE, R.string.car_setting_image_quality_sfine,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_IMAGE_QUALITY_FINE, R.string.car_setting_image_quality_fine,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_IMAGE_QUALITY_NORMAL, R.string.car_setting_image_quality_normal,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_IMAGE_QUALITY, settingOptionGuiResourceList);

            //关机延时
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The power off delay list begins with the shared off entry and its shared label. The
            // timed entries after it use car_setting_power_off_delay_ resources.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_POWER_OFF_DELAY_10SEC, R.string.car_setting_power_off_delay_10s,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_POWER_OFF_DELAY_20SEC, R.string.car_setting_power_off_delay_20s,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_POWER_OFF_DELAY_30SEC, R.string.car_setting_power_off_delay_30s,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_POWER_OFF_DELAY_60SEC, R.string.car_setting_power_off_delay_60s,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_POWER_OFF_DELAY, settingOptionGuiResourceList);

            //开机延时
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The power on delay list has four timed entries, 10 seconds at index 0 to 60 seconds
            // at index 3, and no off entry.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_POWER_ON_DELAY_10SEC, R.string.car_setting_power_on_delay_10s,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_POWER_ON_DELAY_20SEC, R.string.car_setting_power_on_delay_20s,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_POWER_ON_DELAY_30SEC, R.string.car_setting_power_on_delay_30s,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_POWER_ON_DELAY_60SEC, R.string.car_setting_power_on_delay_60s,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_POWER_ON_DELAY, settingOptionGuiResourceList);

            //白平衡
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The white balance list has five entries with item-specific labels, auto first.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_WB_AUTO, R.string.car_setting_wb_auto,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_WB_CLOUDY, R.string.car_setting_wb_cloudy,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_WB_FLUORESCENT, R.string.car_setting_wb_fluorescent,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_WB_INCANDESCENT, R.string.car_setting_wb_incandescent,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_WB_SUNNY, R.string.car_setting_wb_sunny,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_WB, settingOptionGuiResourceList);

            //超速
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The overspeed list has ten entries, each with its own setting_item_overspeed_ label,
            // from off at index 0 to 150KM at index 9.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVERSPEED_OFF, R.string.setting_item_overspeed_off,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVERSPEED_70KM, R.string.setting_item_overspeed_70km,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVERSPEED_80KM, R.string.setting_item_overspeed_80km,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVERSPEED_90KM, R.string.setting_item_overspeed_90km,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVERSPEED_100KM, R.string.setting_item_overspeed_100km,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVERSPEED_110KM, R.string.setting_item_overspeed_110km,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVERSPEED_120KM, R.string.setting_item_overspeed_120km,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVERSPEED_130KM, R.string.setting_item_overspeed_130km,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVERSPEED_140KM, R.string.setting_item_overspeed_140km,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVERSPEED_150KM, R.string.setting_item_overspeed_150km,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_OVERSPEED, settingOptionGuiResourceList);

            //前车碰撞预警
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The FCW list is two entries, on then off.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_FCW, settingOptionGuiResourceList);

            //车道偏移预警
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The LDWS list is two entries, on then off, with the same labels as FCW.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_LDWS, settingOptionGuiResourceList);



            //速度单位
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The speed unit list is two entries, km/h at index 0 and mph at index 1.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SPEED_UNIT_KM, R.string.setting_item_speed_unit_km,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SPEED_UNIT_MPH, R.string.setting_item_speed_unit_mph,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_SPEED_UNIT, settingOptionGuiResourceList);


            //GPS格式
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The GPS format list is two entries, dd then dmm.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_GPS_FORMAT_DD, R.string.setting_item_gps_format_dd,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_GPS_FORMAT_DMM, R.string.setting_item_gps_format_dmm,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_GPS_FORMAT, settingOptionGuiResourceList);
            //红外灯
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The IR LED list has three entries, off, on, auto, whose label resources carry a
            // setting_item_gps_ prefix.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_IR_LED_OFF, R.string.setting_item_gps_ir_led_off,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_IR_LED_ON, R.string.setting_item_gps_ir_led_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_IR_LED_AUTO, R.string.setting_item_gps_ir_led_auto,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_IR_LED, settingOptionGuiResourceList);

            //蓝牙
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The Bluetooth list uses its own on and off constants but the shared labels. It is
            // stored under the "blueteeth" key.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_BLUETOOTH_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_BLUETOOTH_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_BLUETOOTH, settingOptionGuiResourceList);

            //ADAS
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The ADAS list is two entries, on then off.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_ADAS, settingOptionGuiResourceList);

            //录像指示灯
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The record LED list is two entries, on then off.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,   -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_RECORD_LED, settingOptionGuiResourceList);
            //关机声音
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The power off sound list is two entries, on then off.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF,  R.string.car_setting_option_off, -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_POWER_OFF_SOUND, settingOptionGuiResourceList);


            //DIS
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The DIS list is two entries, on then off.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,   -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_DIS, settingOptionGuiResourceList);

            //LDC
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The LDC list is two entries, on then off.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,   -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_LDC, settingOptionGuiResourceList);

            //删除提醒
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The deleting reminder list is two entries, on then off, using the shared constants.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,   -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_DELETING_REMINDER, settingOptionGuiResourceList);
            //GPS
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The GPS list uses the GPS-specific on and off constants with the shared labels.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_GPS_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_GPS_OFF, R.string.car_setting_option_off,   -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_GPS, settingOptionGuiResourceList);

            //E狗状态
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The edog status list is two entries, each with its own setting_item_edog_status_
            // label.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_STATUS_ITEM_ON, R.string.setting_item_edog_status_item_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_STATUS_ITEM_OFF, R.string.setting_item_edog_status_item_off,   -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_EDOG_STATUS, settingOptionGuiResourceList);

            //E狗测距
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The edog distance list has six entries, AUTO at index 0 and the 100M to 500M values
            // at indexes 1 to 5.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_DISTANCE_ITEM_AUTO, R.string.setting_item_edog_distance_item_auto,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_DISTANCE_ITEM_100M, R.string.setting_item_edog_distance_item_100m,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_DISTANCE_ITEM_200M, R.string.setting_item_edog_distance_item_200m,   -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_DISTANCE_ITEM_300M, R.string.setting_item_edog_distance_item_300m,   -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_DISTANCE_ITEM_400M, R.string.setting_item_edog_distance_item_400m,   -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_DISTANCE_ITEM_500M, R.string.setting_item_edog_distance_item_500m,   -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_EDOG_DISTANCE, settingOptionGuiResourceList);


            //E狗语音
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The edog voice list is two entries, each with its own setting_item_edog_voice_
            // label.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_VOICE_ITEM_ON, R.string.setting_item_edog_voice_item_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_VOICE_ITEM_OFF, R.string.setting_item_edog_voice_item_off,   -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_EDOG_VOICE, settingOptionGuiResourceList);


            //E狗启用类型
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The edog types list has seven entries. The shared off entry sits at index 5, between
            // kcc and redlight_check, not at the start.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_TYPES_ITEM_STATIC_CAMERA, R.string.setting_item_edog_types_item_static_camera,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_TYPES_ITEM_MOBILE_CAMERA, R.string.setting_item_edog_types_item_mobile_camera,   -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_TYPES_ITEM_TRAFFIC_LIGHT, R.string.setting_item_edog_types_item_traffic_light,   -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_TYPES_ITEM_POLICE_POST, R.string.setting_item_edog_types_item_police_post,   -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_TYPES_ITEM_KCC, R.string.setting_item_edog_types_item_kcc,   -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,    -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_EDOG_TYPES_REDLIGHT_CHECK, R.string.setting_item_edog_types_redlight_check,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_EDOG_TYPES, settingOptionGuiResourceList);

            //LCD显示设置
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The LCD display list is two entries with item-specific labels, my_speed_view at
            // index 0.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LCD_DISPLAY_ITEM_MY_SPEED_VIEW, R.string.setting_item_lcd_display_item_my_speed_view,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_LCD_DISPLAY_ITEM_CAMERA_VIEW, R.string.setting_item_lcd_display_item_camera_view,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_LCD_DISPLAY, settingOptionGuiResourceList);

            //限速提示音设置
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The speed limit tone list is two entries using the shared on and off constants.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_SPEED_LIMIT_TONE, settingOptionGuiResourceList);

            //超速警报设置
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The over speed alert list has five entries, from "+0" at index 0 to "+30" at index
            // 4, each with its own label.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVER_SPEED_ALERT_ITEM_0, R.string.setting_item_over_speed_alert_item_0,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVER_SPEED_ALERT_ITEM_5, R.string.setting_item_over_speed_alert_item_5,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVER_SPEED_ALERT_ITEM_10, R.string.setting_item_over_speed_alert_item_10,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVER_SPEED_ALERT_ITEM_20, R.string.setting_item_over_speed_alert_item_20,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OVER_SPEED_ALERT_ITEM_30, R.string.setting_item_over_speed_alert_item_30,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_OVER_SPEED_ALERT, settingOptionGuiResourceList);

            //测速摄像头提醒
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The speed camera alert list uses its own on and off constants with the shared
            // labels.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SPEED_CAMERA_ALERT_ITEM_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SPEED_CAMERA_ALERT_ITEM_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_SPEED_CAMERA_ALERT, settingOptionGuiResourceList);

            //测速摄像头音调
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The speed camera alert tone list uses its own on and off constants with the shared
            // labels.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SPEED_CAMERA_ALERT_TONE_ITEM_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SPEED_CAMERA_ALERT_TONE_ITEM_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_SPEED_CAMERA_ALERT_TONE, settingOptionGuiResourceList);

            //自动静音
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The auto mute list uses its own on and off constants with the shared labels.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_AUTO_MUTE_ITEM_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_AUTO_MUTE_ITEM_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_AUTO_MUTE, settingOptionGuiResourceList);

            //智能静音
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The smart mute list uses its own on and off constants with the shared labels.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SMART_MUTE_ITEM_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_SMART_MUTE_ITEM_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_SMART_MUTE, settingOptionGuiResourceList);

            // This block builds the "iagree" list and has no heading comment. Like its neighbors
            // it starts from a fresh ArrayList, with on at index 0 and off at index 1.
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_IAGREE_ITEM_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_IAGREE_ITEM_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_IAGREE, settingOptionGuiResourceList);


            //摄像头镜像
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The mirror list is two entries, on then off, using the shared constants.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_MIRROR, settingOptionGuiResourceList);
            //wifi自动连接
            settingOptionGuiResourceList = new ArrayList<CarControlSettings.SettingOptionGuiResource>();
            // The Wi-Fi auto list is the last put. It uses the shared on and off constants, with
            // on at index 0.
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_ON, R.string.car_setting_option_on,  -1));
            settingOptionGuiResourceList.add(new CarControlSettings.SettingOptionGuiResource(SETTING_ITEM_OPTION_OFF, R.string.car_setting_option_off,  -1));
            settingOptionGuiResourceMap.put(SETTING_ITEM_WIFI_AUTO, settingOptionGuiResourceList);

        }
    }

}
