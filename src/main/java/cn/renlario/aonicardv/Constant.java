/*
 * Groups the app's shared constants in one holder: load and layout state codes, a JSON text of
 * country dialling entries, and nested classes of intent extra keys, download types,
 * stored-setting keys, dialog ids, decoration positions, offline map options, and network base
 * addresses with server error codes. Nothing here holds state or runs logic. Other code reads each
 * value by name, so the value is a contract between whatever sets it and whatever compares against
 * it. Changing a number or string here changes it for every reader at once.
 */
package cn.renlario.aonicardv;

/**
 * Every field is static final and set to a compile-time constant. Because of this, the nested
 * classes can declare them even though they are inner rather than static classes. Readers reach
 * them as Constant.NetParam.BASE_URL without any instance. The compiler inlines such constants
 * into calling classes, so after changing a value every class that uses it must be recompiled, not
 * only this one.
 */
public class Constant {
    /**
     * These two load results are negative and differ from each other and from the layout codes 0
     * to 4 below.
     */
    public static final int LOADED_NO_MORE = -1; // 加载完毕，数据全部加载完毕
    public static final int LOADED_ERROR = -2; // 加载完毕，加载失败

    /**
     * The layout codes run from 0 to 4 without gaps and are all distinct, so a new layout state
     * should take 5 to stay unique.
     */
    public static final int LAYOUT_LOADING = 0;
    public static final int LAYOUT_EMPTY = 1;
    public static final int LAYOUT_ERROR = 2;
    public static final int LAYOUT_DATA = 3;
    public static final int LAYOUT_NETWORK_ERR= 4;
    /**
     * The text is a JSON array of strings, and each string has the form English name, hyphen,
     * Chinese name, hyphen, dialling code. No name here contains a hyphen, so splitting an entry
     * on "-" yields exactly three parts: "China-中国-86" gives "China", "中国" and "86". Entries with
     * spaces or parentheses, such as the Kampuchea one, still split into three. Codes are not
     * unique: 1 belongs to both Canada and the United States, 7 to Kazakstan and Russia, and 1758
     * and 1784 each appear twice. A lookup from code back to country can therefore match several
     * entries. The order is as written and not strictly alphabetical, with Angola first and Zaire
     * after Zimbabwe, so a sorted view needs its own sort. Every entry but the last must end with
     * a comma, or JSON parsing of the whole array fails. The embedded "\n" breaks are whitespace
     * that JSON ignores.
     */
    public static final String COUNDTRY_TELEPHONE_AREA_CODE = "[\n" +
            "  \"Angola-安哥拉-244\",\n" +
            "  \"Afghanistan-阿富汗-93\",\n" +
            "  \"Albania-阿尔巴尼亚-355\",\n" +
            "  \"Algeria-阿尔及利亚-213\",\n" +
            "  \"Andorra-安道尔共和国-376\",\n" +
            "  \"Anguilla-安圭拉岛-1264\",\n" +
            "  \"Antigua and Barbuda-安提瓜和巴布达-1268\",\n" +
            "  \"Argentina-阿根廷-54\",\n" +
            "  \"Armenia-亚美尼亚-374\",\n" +
            "  \"Ascension-阿森松-247\",\n" +
            "  \"Australia-澳大利亚-61\",\n" +
            "  \"Austria-奥地利-43\",\n" +
            "  \"Azerbaijan-阿塞拜疆-994\",\n" +
            "  \"Bahamas-巴哈马-1242\",\n" +
            "  \"Bahrain-巴林-973\",\n" +
            "  \"Bangladesh-孟加拉国-880\",\n" +
            "  \"Barbados-巴巴多斯-1246\",\n" +
            "  \"Belarus-白俄罗斯-375\",\n" +
            "  \"Belgium-比利时-32\",\n" +
            "  \"Belize-伯利兹-501\",\n" +
            "  \"Benin-贝宁-229\",\n" +
            "  \"Bermuda Is-百慕大群岛-1441\",\n" +
            "  \"Bolivia-玻利维亚-591\",\n" +
            "  \"Botswana-博茨瓦纳-267\",\n" +
            "  \"Brazil-巴西-55\",\n" +
            "  \"Brunei-文莱-673\",\n" +
            "  \"Bulgaria-保加利亚-359\",\n" +
            "  \"Burkina Faso-布基纳法索-226\",\n" +
            "  \"Burma-缅甸-95\",\n" +
            "  \"Burundi-布隆迪-257\",\n" +
            "  \"Cameroon-喀麦隆-237\",\n" +
            "  \"Canada-加拿大-1\",\n" +
            "  \"Cayman Is-开曼群岛-1345\",\n" +
            "  \"Central African Republic-中非共和国-236\",\n" +
            "  \"Chad-乍得-235\",\n" +
            "  \"Chile-智利-56\",\n" +
            "  \"China-中国-86\",\n" +
            "  \"Colombia-哥伦比亚-57\",\n" +
            "  \"Congo-刚果-242\",\n" +
            "  \"Cook Is-库克群岛-682\",\n" +
            "  \"Costa Rica-哥斯达黎加-506\",\n" +
            "  \"Cuba-古巴-53\",\n" +
            "  \"Cyprus-塞浦路斯-357\",\n" +
            "  \"Czech Republic-捷克-420\",\n" +
            "  \"Denmark-丹麦-45\",\n" +
            "  \"Djibouti-吉布提-253\",\n" +
            "  \"Dominica Rep-多米尼加共和国-1809\",\n" +
            "  \"Ecuador-厄瓜多尔-593\",\n" +
            "  \"Egypt-埃及-20\",\n" +
            "  \"EI Salvador-萨尔瓦多-503\",\n" +
            "  \"Estonia-爱沙尼亚-372\",\n" +
            "  \"Ethiopia-埃塞俄比亚-251\",\n" +
            "  \"Fiji-斐济-679\",\n" +
            "  \"Finland-芬兰-358\",\n" +
            "  \"France-法国-33\",\n" +
            "  \"French Guiana-法属圭亚那-594\",\n" +
            "  \"French Polynesia-法属玻利尼西亚-689\",\n" +
            "  \"Gabon-加蓬-241\",\n" +
            "  \"Gambia-冈比亚-220\",\n" +
            "  \"Georgia-格鲁吉亚-995\",\n" +
            "  \"Germany-德国-49\",\n" +
            "  \"Ghana-加纳-233\",\n" +
            "  \"Gibraltar-直布罗陀-350\",\n" +
            "  \"Greece-希腊-30\",\n" +
            "  \"Grenada-格林纳达-1473\",\n" +
            "  \"Guam-关岛-1671\",\n" +
            "  \"Guatemala-危地马拉-502\",\n" +
            "  \"Guinea-几内亚-224\",\n" +
            "  \"Guyana-圭亚那-592\",\n" +
            "  \"Haiti-海地-509\",\n" +
            "  \"Honduras-洪都拉斯-504\",\n" +
            "  \"Hongkong-香港-852\",\n" +
            "  \"Hungary-匈牙利-36\",\n" +
            "  \"Iceland-冰岛-354\",\n" +
            "  \"India-印度-91\",\n" +
            "  \"Indonesia-印度尼西亚-62\",\n" +
            "  \"Iran-伊朗-98\",\n" +
            "  \"Iraq-伊拉克-964\",\n" +
            "  \"Ireland-爱尔兰-353\",\n" +
            "  \"Israel-以色列-972\",\n" +
            "  \"Italy-意大利-39\",\n" +
            "  \"Ivory Coast-科特迪瓦-225\",\n" +
            "  \"Jamaica-牙买加-1876\",\n" +
            "  \"Japan-日本-81\",\n" +
            "  \"Jordan-约旦-962\",\n" +
            "  \"Kampuchea (Cambodia )-柬埔寨-855\",\n" +
            "  \"Kazakstan-哈萨克斯坦-7\",\n" +
            "  \"Kenya-肯尼亚-254\",\n" +
            "  \"Korea-韩国-82\",\n" +
            "  \"Kuwait-科威特-965\",\n" +
            "  \"Kyrgyzstan-吉尔吉斯坦-996\",\n" +
            "  \"Laos-老挝-856\",\n" +
            "  \"Latvia-拉脱维亚-371\",\n" +
            "  \"Lebanon-黎巴嫩-961\",\n" +
            "  \"Lesotho-莱索托-266\",\n" +
            "  \"Liberia-利比里亚-231\",\n" +
            "  \"Libya-利比亚-218\",\n" +
            "  \"Liechtenstein-列支敦士登-423\",\n" +
            "  \"Lithuania-立陶宛-370\",\n" +
            "  \"Luxembourg-卢森堡-352\",\n" +
            "  \"Macao-澳门-853\",\n" +
            "  \"Madagascar-马达加斯加-261\",\n" +
            "  \"Malawi-马拉维-265\",\n" +
            "  \"Malaysia-马来西亚-60\",\n" +
            "  \"Maldives-马尔代夫-960\",\n" +
            "  \"Mali-马里-223\",\n" +
            "  \"Malta-马耳他-356\",\n" +
            "  \"Mariana Is-马里亚那群岛-1670\",\n" +
            "  \"Martinique-马提尼克-596\",\n" +
            "  \"Mauritius-毛里求斯-230\",\n" +
            "  \"Mexico-墨西哥-52\",\n" +
            "  \"Moldova-摩尔多瓦-373\",\n" +
            "  \"Monaco-摩纳哥-377\",\n" +
            "  \"Mongolia-蒙古-976\",\n" +
            "  \"Montserrat Is-蒙特塞拉特岛-1664\",\n" +
            "  \"Morocco-摩洛哥-212\",\n" +
            "  \"Mozambique-莫桑比克-258\",\n" +
            "  \"Namibia-纳米比亚-264\",\n" +
            "  \"Nauru-瑙鲁-674\",\n" +
            "  \"Nepal-尼泊尔-977\",\n" +
            "  \"Netheriands Antilles-荷属安的列斯-599\",\n" +
            "  \"Netherlands-荷兰-31\",\n" +
            "  \"New Zealand-新西兰-64\",\n" +
            "  \"Nicaragua-尼加拉瓜-505\",\n" +
            "  \"Niger-尼日尔-227\",\n" +
            "  \"Nigeria-尼日利亚-234\",\n" +
            "  \"North Korea-朝鲜-850\",\n" +
            "  \"Norway-挪威-47\",\n" +
            "  \"Oman-阿曼-968\",\n" +
            "  \"Pakistan-巴基斯坦-92\",\n" +
            "  \"Panama-巴拿马-507\",\n" +
            "  \"Papua New Cuinea-巴布亚新几内亚-675\",\n" +
            "  \"Paraguay-巴拉圭-595\",\n" +
            "  \"Peru-秘鲁-51\",\n" +
            "  \"Philippines-菲律宾-63\",\n" +
            "  \"Poland-波兰-48\",\n" +
            "  \"Portugal-葡萄牙-351\",\n" +
            "  \"Puerto Rico-波多黎各-1787\",\n" +
            "  \"Qatar-卡塔尔-974\",\n" +
            "  \"Reunion-留尼旺-262\",\n" +
            "  \"Romania-罗马尼亚-40\",\n" +
            "  \"Russia-俄罗斯-7\",\n" +
            "  \"Saint Lueia-圣卢西亚-1758\",\n" +
            "  \"Saint Vincent-圣文森特岛-1784\",\n" +
            "  \"Samoa Eastern-东萨摩亚(美)-1684\",\n" +
            "  \"Samoa Western-西萨摩亚-685\",\n" +
            "  \"San Marino-圣马力诺-378\",\n" +
            "  \"Sao Tome and Principe-圣多美和普林西比-239\",\n" +
            "  \"Saudi Arabia-沙特阿拉伯-966\",\n" +
            "  \"Senegal-塞内加尔-221\",\n" +
            "  \"Seychelles-塞舌尔-248\",\n" +
            "  \"Sierra Leone-塞拉利昂-232\",\n" +
            "  \"Singapore-新加坡-65\",\n" +
            "  \"Slovakia-斯洛伐克-421\",\n" +
            "  \"Slovenia-斯洛文尼亚-386\",\n" +
            "  \"Solomon Is-所罗门群岛-677\",\n" +
            "  \"Somali-索马里-252\",\n" +
            "  \"South Africa-南非-27\",\n" +
            "  \"Spain-西班牙-34\",\n" +
            "  \"SriLanka-斯里兰卡-94\",\n" +
            "  \"St.Lucia-圣卢西亚-1758\",\n" +
            "  \"St.Vincent-圣文森特-1784\",\n" +
            "  \"Sudan-苏丹-249\",\n" +
            "  \"Suriname-苏里南-597\",\n" +
            "  \"Swaziland-斯威士兰-268\",\n" +
            "  \"Sweden-瑞典-46\",\n" +
            "  \"Switzerland-瑞士-41\",\n" +
            "  \"Syria-叙利亚-963\",\n" +
            "  \"Taiwan-台湾省-886\",\n" +
            "  \"Tajikstan-塔吉克斯坦-992\",\n" +
            "  \"Tanzania-坦桑尼亚-255\",\n" +
            "  \"Thailand-泰国-66\",\n" +
            "  \"Togo-多哥-228\",\n" +
            "  \"Tonga-汤加-676\",\n" +
            "  \"Trinidad and Tobago-特立尼达和多巴哥-1868\",\n" +
            "  \"Tunisia-突尼斯-216\",\n" +
            "  \"Turkey-土耳其-90\",\n" +
            "  \"Turkmenistan-土库曼斯坦-993\",\n" +
            "  \"Uganda-乌干达-256\",\n" +
            "  \"Ukraine-乌克兰-380\",\n" +
            "  \"United Arab Emirates-阿拉伯联合酋长国-971\",\n" +
            "  \"United Kiongdom-英国-44\",\n" +
            "  \"United States of America-美国-1\",\n" +
            "  \"Uruguay-乌拉圭-598\",\n" +
            "  \"Uzbekistan-乌兹别克斯坦-998\",\n" +
            "  \"Venezuela-委内瑞拉-58\",\n" +
            "  \"Vietnam-越南-84\",\n" +
            "  \"Yemen-也门-967\",\n" +
            "  \"Yugoslavia-南斯拉夫-381\",\n" +
            "  \"Zimbabwe-津巴布韦-263\",\n" +
            "  \"Zaire-扎伊尔-243\",\n" +
            "  \"Zambia-赞比亚-260\"\n" +
            "]";
    /**
     * Holds the string keys for extras passed between screens. Sender and receiver must use the
     * same constant, or the receiver finds nothing under its key. All ten values are distinct, so
     * no extra overwrites another in the same bundle.
     */
    public class IntentKeyParam {
        public static final String VIDEO_URL = "video_url";
        public static final String FILE_PATH = "file_path";
        public static final String TYPE = "type";
        public static final String THUMB_PATH = "thumb_path";
        public static final String POSITION = "position";
        public static final String SETTING_KEY = "setting_key";
        public static final String SELECT_MODE = "select_mode";
        public static final String COUNTRY_AREA_CODE = "country_area_code";
        public static final String VIDEO_RESOLUTION = "video_resolution";
        public static final String WEB_URL = "web_url";
    }

    /**
     * Three distinct type codes, 0 to 2, for the kinds of item a download can be. They share their
     * numbers with other groups here, so a code only has meaning alongside the group it came from.
     */
    public class DOWNLOAD {
        public static final int TYPE_PHOTO = 0;
        public static final int TYPE_REC = 1;
        public static final int TYPE_EVENT = 2;
    }

    /**
     * Each key string is the field name in lower case, so renaming a field without touching its
     * string keeps stored data reachable. Changing a string, however, means any value saved
     * earlier under the old string is no longer found by the new key. Names such as APP_LANUAGE
     * must be used exactly as spelled, since the string matches them.
     */
    public class SpKeyParam {
        public static final String IS_LOAD_GUIDE_PAGE = "is_load_guide_page";
        public static final String IS_FIRST_LOCATION = "is_first_location";
        public static final String RECORDER_CONNECT_LIST = "recorder_connect_list";
        public static final String IS_AGREE_PRIVACY = "is_agree_privacy";
        public static final String IS_OPEN_REAL_TIME_TRAFFIC = "is_open_real_time_traffic";
        public static final String IS_AGREE_PERMISSIONS = "is_agree_permissions";
        public static final String CONFIG = "config";
        public static final String TYPE_MAP = "type_map";
        public static final String AUTO_CONNECT_RECORDER = "auto_connect_recorder";
        public static final String SHOW_RTSP_FLIP = "show_rtsp_flip";
        public static final String IS_SETT_TIME_OF_MANUAL = "is_sett_time_of_manual";
        public static final String APP_LANUAGE = "app_lanuage";
        public static final String IS_USER_SETTING_LANUAGE = "is_user_setting_lanuage";
        public static final String LAST_CACHE_DOWNLOAD_PATH = "last_cache_download_path";
        public static final String LAST_CLEAR_CACHE_TIME = "last_clear_cache_time";
        public static final String SHOW_VIDEO_LINE = "show_video_line";
        public static final String SPEED_UINT = "speed_uint";
    }

    /**
     * The two dialog ids are 20 and 21, which keeps them apart from the small codes 0 to 4 used
     * elsewhere in this holder.
     */
    public static final int CUSTOM_DIALOG_PRIVACY_AGREEMENT = 20;
    public static final int CUSTOM_DIALOG_USER_AGREEMENT = 21;

    /**
     * The three position codes run 0, 1 and 2 for left, middle and right.
     */
    public class DecorationParam {
        public static final int LEFT = 0;
        public static final int MIDDLE = 1;
        public static final int RIGHT = 2;
    }

    /**
     * The class holds two independent pairs that reuse the same numbers. GAODE_MAP and DOWNLOADING
     * are both 0, and GOOGLE_MAP and DOWNLOADED are both 1. A value therefore cannot tell on its
     * own which pair it belongs to, so map choice and download state must be kept in separate
     * variables.
     */
    public class OfflineMapParam {
        public static final int GAODE_MAP = 0;
        public static final int GOOGLE_MAP = 1;

        public static final int DOWNLOADING = 0;
        public static final int DOWNLOADED = 1;
    }

    /**
     * Each of the three base address strings ends in "/", so a relative path is appended directly
     * without a leading slash. Removing the trailing slash would join the last path segment and
     * the appended path into one.
     */
    public class NetParam {
        public static final String BASE_URL = "https://api.vendor-one.example/cardv/";
        public static final String BASE_URL_HR09 = "http://www.vendor-two.example/";
        public static final String BASE_URL_HR09_TEST = "http://203.0.113.10/";
        /**
         * The server error codes are negative and fall into groups by hundreds. The -200 group
         * covers user records, the -300 group covers login, and -403 covers the SMS code check. A
         * returned code is matched by exact equality: a result of -301 matches
         * ERROR_CODE_LOGIN_PASSWORD_WRONG and not the username error at -300.
         */
        public static final int ERROR_CODE_LOGIN_USERNAME_WRONG = -300;
        public static final int ERROR_CODE_LOGIN_PASSWORD_WRONG = -301;
        public static final int ERROR_CODE_USER_HAS_EXIST = -200;
        public static final int ERROR_CODE_USER_INFO_MODIFY_FAIL = -202;
        public static final int ERROR_CODE_USER_NOT_EXIST = -204;
        public static final int ERROR_CODE_SMS_CODE_CHECK_FAIL = -403;
    }
}
