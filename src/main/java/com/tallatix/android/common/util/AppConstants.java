/*
 * Holds shared constants: action strings with a common prefix, request and status codes, storage
 * paths, file extensions, page and service URLs, and a few mutable strings and flags. Literal
 * finals are compile-time constants, which the compiler copies into each class that reads them, so
 * changing one needs those classes rebuilt. Fields built from CommonUtil, AppConfig or Environment
 * calls run once, in declaration order, when the class is first initialised. Fields that use
 * others, such as the directory paths and the Weibo URLs, are declared after the values they use.
 */
package com.tallatix.android.common.util;

import android.os.Environment;

import com.tallatix.android.common.config.AppConfig;

/**
 * If any initialising call below throws, class initialisation fails, and every later use of the
 * class fails as well.
 */
public class AppConstants {
    /**
     * The product is worked out in int arithmetic and then widened: 4 × 3600 × 1000 = 14,400,000
     * ms, far below the int limit of 2,147,483,647. A much larger product would wrap before
     * widening unless one factor were written as a long.
     */
    public static final long TOKEN_REFRESH_INTERVAL_MS = 4 * 3600 * 1000;
    /**
     * Each value keeps its own spelling and casing after the shared prefix, and String.equals is
     * case-sensitive, so the exact characters matter.
     */
    public static final String ACTION_READ_BOOK = "tadu:readbook";
    public static final String ACTION_READ_CHAPTER = "tadu:readchapter";
    public static final String ACTION_LOGIN_NOW = "tadu:loginNow";
    public static final String ACTION_REWARD_BOOK = "tadu:rewardBook";
    public static final String ACTION_READ_HISTORY = "tadu:readhistory";
    public static final String ACTION_BOOK_DIRECTORY = "tadu:bookdirectory";
    public static final String ACTION_MY_SHELF = "tadu:myshelf";
    public static final String ACTION_LOOK_COMMENT = "tadu:lookcomment";
    public static final String ACTION_SEND_COMMENT = "tadu:sendcomment";
    public static final String ACTION_LOOK_DIGEST_COMMENT = "tadu:lookDigestComment";
    public static final String ACTION_SEND_DIGEST_COMMENT = "tadu:sendDigestComment";
    public static final String ACTION_CHANGE_PASSWORD = "tadu:changePassword";
    public static final String ACTION_SWITCH_USER = "tadu:switchUser";
    public static final String ACTION_DOWNLOAD_APP = "tadu:downloaddApp";
    public static final String ACTION_MM_PAY = "tadu:mmPayment";
    public static final String ACTION_QQ_WALLET_PAY = "tadu:qqWalletPayment";
    public static final String ACTION_CUP_WECHAT_PAY = "tadu:cupWeChatPayment";
    public static final String ACTION_TURN_TO_CATEGORY = "tadu:turntocategory";
    public static final String ACTION_SESSION_FAIL_REFRESH = "tadu:sessionFailRefresh";
    public static final String ACTION_LDYS_PAY_SMS_APK = "tadu:sendLDYSPaySMSAPK";
    public static final String ACTION_ALIPAY = "tadu:alipay";
    public static final String ACTION_OPEN_TASK = "tadu:opentask";
    public static final String ACTION_OPEN_CREDITS = "tadu:openCredits";
    public static final String ACTION_LOOK_CHILD_COMMENT = "tadu:lookhildComment";
    public static final String ACTION_ADD_CHILD_COMMENT = "tadu:addChildComment";
    public static final String ACTION_SUBSCRIBE_CHAPTER = "tadu:subscribeChapter";
    public static final String ACTION_SUBSCRIBE_MONTH = "tadu:subscribeMonth";
    public static final String ACTION_SUBSCRIBE_WHOLE = "tadu:subscribeWhole";
    public static final String ACTION_ADD_FAVORITES = "tadu:addfavorites";
    public static final String ACTION_INVOKE_BROWSER = "tadu:invokebrowser";
    public static final String ACTION_UNICOM_RECHARGE = "tadu:unicomRdoRecharge";
    public static final String ACTION_FINISH = "tadu:finish";
    public static final String ACTION_FLUSH_PAGE = "tadu:flushPage";
    public static final String ACTION_READ_WITH_MUSIC = "tadu:readwithmusic";
    public static final String ACTION_FORGOT_PASSWORD = "tadu:forgotPassword";


    public static final String SHOW_ERROR_MSG = "show error";
    public static final String CACHE_ERROR_MSG = "cache error";
    public static final String COMPOSE_ERROR_MSG = "compose error";

    /**
     * These are strings, not numbers, so they compare with equals against string data, and "101"
     * never equals the int 101.
     */
    public static final String PAY_TYPE_101 = "101";
    public static final String PAY_TYPE_102 = "102";
    public static final String PAY_TYPE_103 = "103";

    public static final String STATUS_600 = "600";
    public static final String STATUS_601 = "601";
    public static final String STATUS_602 = "602";
    public static final String STATUS_603 = "603";

    public static final String IS_FROM_USER_LAYOUT_KEY = "isFromUserLayout";
    public static final String CHECKIN_INFO_KEY = "checkin_info";
    /**
     * Request codes are plain ints named after their values. Some values appear under more than
     * one name (161, 170, 5, 3 and 4), so a receiver can't tell which name was used, and two equal
     * names can't both be case labels in one switch.
     */
    public static final int REQ_CODE_501 = 501;
    public static final int REQ_CODE_161 = 161;
    public static final int REQ_CODE_161_ALT = 161;
    public static final int REQ_CODE_162 = 162;
    public static final int REQ_CODE_163 = 163;
    public static final int REQ_CODE_28 = 28;
    public static final int REQ_CODE_29 = 29;
    public static final int REQ_CODE_30 = 30;
    public static final int REQ_CODE_8 = 8;
    public static final int REQ_CODE_7 = 7;
    public static final int REQ_CODE_4 = 4;
    public static final int REQ_CODE_13 = 13;
    public static final int REQ_CODE_152 = 152;
    public static final int REQ_CODE_159 = 159;
    public static final int REQ_CODE_102 = 102;
    public static final int REQ_CODE_199 = 199;
    public static final int REQ_CODE_170 = 170;
    public static final int REQ_CODE_150 = 150;
    public static final int REQ_CODE_1003 = 1003;
    public static final int ERROR_CODE_NEG99 = -99;
    /**
     * Units come only from the name suffix, and the values carry none. To compare this with a
     * millisecond value, multiply first: 1800 × 1000 = 1,800,000.
     */
    public static final long TIMEOUT_1800_S = 1800;
    public static final long TIMEOUT_30000_MS = 30000;

    public static final int REQ_CODE_3 = 3;
    public static final int REQ_CODE_5 = 5;
    public static final int REQ_CODE_6 = 6;
    public static final int REQ_CODE_15 = 15;
    public static final int REQ_CODE_16 = 16;
    public static final int REQ_CODE_17 = 17;
    public static final int REQ_CODE_18 = 18;
    public static final int REQ_CODE_19 = 19;
    public static final int REQ_CODE_20 = 20;
    public static final int REQ_CODE_21 = 21;
    public static final int REQ_CODE_22 = 22;
    public static final int REQ_CODE_23 = 23;
    public static final int REQ_CODE_24 = 24;
    public static final int REQ_CODE_25 = 25;
    public static final int REQ_CODE_26 = 26;
    public static final int REQ_CODE_27 = 27;

    /**
     * Unlike the finals around it, this is a mutable static that is read at run time and can be
     * reassigned by any code. The same holds for the other non-final fields below.
     */
    public static String SDK_APP_ID = "YOUR_SDK_APP_ID";

    public static String PAY_PLUGIN_CMD = "cmd_pay_plugin";

    public static final int REQ_CODE_104 = 104;
    public static final int REQ_CODE_105 = 105;
    public static final int REQ_CODE_120 = 120;
    public static final int REQ_CODE_121 = 121;
    public static final int REQ_CODE_123 = 123;

    public static final int STATE_ZERO=0;
    public static final int STATE_ONE=1;
    public static final int STATE_ONE_ALT=1;
    public static final int STATE_TWO=2;
    public static final int DEFAULT_FLAG_ONE=1;


    public static final String CALLBACK_KEY = "callbackkey";

    public static final int REQ_CODE_164 = 164;
    public static final int REQ_CODE_165 = 165;
    public static final int REQ_CODE_166 = 166;
    public static final int REQ_CODE_167 = 167;
    public static final int REQ_CODE_168 = 168;
    public static final int REQ_CODE_169 = 169;
    public static final int REQ_CODE_170_ALT = 170;
    public static final int REQ_CODE_5_ALT2 = 5;
    public static final int REQ_CODE_172=172;
    public static final int REQ_CODE_171=171;

    public static final long TIMEOUT_3600_S = 3600;
    public static final long TIMEOUT_300_S = 300;
    public static final int RETRY_LIMIT_100 = 100;

    public static final int REQ_CODE_3_ALT2 = 3;

    public static final int REQ_CODE_100 = 100;

    public static final int REQ_CODE_140 = 140;
    public static final int REQ_CODE_141 = 141;
    public static final int REQ_CODE_142 = 142;
    public static final int REQ_CODE_143 = 143;

    public static final int REQ_CODE_147 = 147;
    public static final int REQ_CODE_148 = 148;
    public static final int REQ_CODE_149 = 149;

    /**
     * The 16 ASCII characters encode to 16 bytes in DEFAULT_CHARSET, which is the block length AES
     * needs for an IV.
     */
    public static String AES_IV = "6162638182835657";
    public static String DEFAULT_CHARSET = "utf-8";

    public static final String NATIVE_TAG = "TaduNative";
    public static final String SKIN_PREFIX = "Skin:";
    /**
     * These prefixes carry no trailing text, so a startsWith check matches anything that begins
     * with them. The asset URLs below have three slashes because their path itself starts with
     * one.
     */
    public static final String MNT_PREFIX = "/mnt";
    public static final String STORAGE_PREFIX = "/storage";
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String FILE_PREFIX = "file://";
    /**
     * Page URLs point into the app's asset folder in the form a WebView can load, not into device
     * storage.
     */
    public static final String DEFAULT_PAGE_URL = "file:///android_asset/pages/default_page.html";
    public static final long DELAY_500_MS = 500;
    public static final String ERROR_PAGE_URL = "file:///android_asset/pages/error_page.html";
    public static final String NETWORK_ANOMALY_URL = "file:///android_asset/pages/network-anomaly.html";
    public static final String CIPHER_SECRET = "YOUR_KEY";

    public static final String VERSION_INFO_KEY = "taduVersionInfo";
    /**
     * Query fragments are bare key=value pairs with no leading ? or &, so whoever appends them
     * supplies the separator.
     */
    public static final String QUERY_NO_REFRESH = "_refresh=0";
    public static final String QUERY_NOT_IN_HISTORY = "_in_history=0";
    /**
     * Each path starts and ends with a slash. A base that already ends in a slash therefore gets a
     * double slash, and text added after the path starts a new segment.
     */
    public static final String PATH_PAY_DEFER = "/android/pay/payDefer/";
    public static final String PATH_PAY_SUCCESS = "/android/pay/paySuccess/";
    public static final String PATH_PAY_FAIL = "/android/pay/payFail/";
    public static final String PATH_ASK_ORDER_STATUS = "/android/askOrderStatus/ajax/";
    public static final String PATH_RECHARGE_TYPE = "/android/recharge_type/";
    /**
     * Built once at class load. A version name X gives ".../cloudBookShelfAction/?v=X&diszip", and
     * since this is not a constant it is read at run time.
     */
    public static final String CLOUD_SHELF_URL = "/android/cloudBookShelfAction/?v="
            + CommonUtil.getVersionName() + "&diszip";
    public static final String QUERY_RTN_TAG = "rtntag=1";

    /**
     * These keep whatever the AppConfig getters returned at class load, so a later change inside
     * AppConfig is not seen here.
     */
    public static final String WEIXIN_APP_ID = AppConfig.getWeixinAppId();
    public static final String SHARE_KEY = AppConfig.getShareKey();
    public static final String AD_APP_ID = AppConfig.getAdAppId();
    public static final String SHARE_APP_SECRET = AppConfig.getShareAppSecret();
    public static final String WX_ERROR_CODE_6004 = "6004";
    public static final String WEIXIN_API_URL = "https://api.weixin.qq.com/sns/";

    public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    public static final String MERCHANT_KEY = "YOUR_MERCHANT_KEY";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static final String WX_LOGIN_TYPE = "tecent_wx";
    public static final String QQ_LOGIN_TYPE = "tecent_qq";
    public static final String WEIBO_LOGIN_TYPE = "sina_weibo";

    public static final String CATEGORY_FLAG_KEY = "categoryFlag";                        // 类别标识key
    public static boolean LOGIN_FLAG = false;

    /* -------------------- 微博登录 START ----------------------- */
    public static final String WEIBO_CLIENT_ID = AppConfig.getAppId();
    /**
     * Static initialisers run in textual order, and a simple-name forward reference in a field
     * initialiser does not compile. These two must stay above the URLs that embed them.
     */
    public static final String WEIBO_CLIENT_SECRET = AppConfig.getAppKey();
    public static String WEIBO_AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize?client_id="
            + WEIBO_CLIENT_ID
            + "&response_type=code&redirect_uri=http://www.bookapp.example&display=mobile";
    /**
     * The URL ends with "code=", so the authorization code is appended directly: a code C gives
     * "...&code=C".
     */
    public static String WEIBO_ACCESS_TOKEN_URL = "https://api.weibo.com/oauth2/access_token?client_id="
            + WEIBO_CLIENT_ID
            + "&client_secret="
            + WEIBO_CLIENT_SECRET
            + "&grant_type=authorization_code&redirect_uri=http://www.bookapp.example&code=";
    public static final String WEIBO_TOKEN_INFO_URL = "https://api.weibo.com/oauth2/get_token_info";
    /**
     * The URL ends with "?", so the first query parameter follows with no leading &.
     */
    public static String WEIBO_UPDATE_STATUS_URL = "https://api.weibo.com/2/statuses/update.json?";
    public static final String HOME_PAGE_URL = "http://www.bookapp.example";
    public static String PAY_RESULT_TEXT = "";
    /* -------------------- 微博登录 END ----------------------- */

    public static final String TOKEN_KEY = "tk";
    public static final String LOG_CACHE_NAME = "logCache";
    public static final String LOG_DIR_NAME = "log";
    public static String BEHAVIOR_DIR_NAME = "behavior";

    /**
     * Extension cases differ (.tdzip is lowercase, .TDZ and .TDAZ are uppercase), and endsWith is
     * case-sensitive, so "book.tdz" does not match TDZ_EXT.
     */
    public static final String TDZIP_EXT = ".tdzip";
    /**
     * Computed once, and every path below that uses it fixes its value at that moment.
     */
    public static final String SD_ROOT_DIR = CommonUtil.getSdRootDir();
    public static final String PATH_APP_DIR = "/tadu/";
    public static final String PATH_APP_PREFIX = "/tadu_";
    public static final String PATH_APP_DAQUAN_DIR = "/tadu_daquan/";
    public static final String PATH_APP_XIAOSHUO_DIR = "/tadu_xiaoshuo/";
    /**
     * The storage path and SD_ROOT_DIR are joined with no separator added, so any slash between
     * them must come from those values.
     */
    public static final String BOOK_DOWNLOAD_DIR = CommonUtil.getStoragePath() + AppConstants.SD_ROOT_DIR;
    public static final String APP_DOWNLOAD_DIR = CommonUtil.getStoragePath() + "/tadu/download/";
    /**
     * These paths are SD_ROOT_DIR plus a subfolder, without the storage path that
     * BOOK_DOWNLOAD_DIR and READ_PLUG_DIR prepend. The two groups name the same place only if
     * SD_ROOT_DIR already holds a full path.
     */
    public static final String PAGE_DIR = SD_ROOT_DIR + "page/";
    public static final String IMAGE_MIME_PREFIX = "image/";
    public static final String BOOKS_DIR = SD_ROOT_DIR + "books/";
    public static final String FONT_DIR = SD_ROOT_DIR + "font/";
    public static final String READ_PLUG_DIR = CommonUtil.getStoragePath() + AppConstants.SD_ROOT_DIR + "readPlug/";//阅读插件
    public static final String DEFAULT_BG_PATH = "pages/bg.png";

    public static final String ETTS_TEXT_KEY = "bd_etts_text";
    public static final String ETTS_MALE_VOICE = "bd_etts_speech_male";
    public static final String ETTS_FEMALE_VOICE = "bd_etts_speech_female";

    public static final String LOGO_DIR = SD_ROOT_DIR + "logo/";
    public static String LOADING_LOGO_NAME = "loadinglogo.png";

    public static final String OPERATION_DIR = SD_ROOT_DIR + "operation/";
    public static final String COVER_DIR = SD_ROOT_DIR + "cover/";//封面
    public static final String TDZ_EXT = ".TDZ";
    public static final String TXT_EXT = ".txt";
    public static final String TDAZ_EXT = ".TDAZ";
    public static final String AD_XML_NAME = "ad.xml";
    public static final String PNG_EXT = ".png";
    public static final String HTML_EXT = ".html";
    public static final String TTF_EXT = ".ttf";
    public static final String DAT_EXT = ".dat";

    public static final String BOOKSHELF_FILE_NAME = "bookshelf.xml";
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * String concatenation calls toString on the File. With the usual "/data" result and package
     * p, this gives "/data/data/p/files/".
     */
    public static final String APP_DATA_PATH = Environment.getDataDirectory() + "/data/" + CommonUtil.getPackageName() + "/files/";

    /**
     * This path is built on EXTERNAL_STORAGE_PATH, while DATE_FILE_PATH uses getStoragePath(). The
     * two files share a folder only if those bases are equal.
     */
    public static final String IP_FILE_PATH = AppConstants.EXTERNAL_STORAGE_PATH + AppConstants.SD_ROOT_DIR + "IP.txt";
    public static final String DATE_FILE_PATH = CommonUtil.getStoragePath() + AppConstants.SD_ROOT_DIR + "date.txt";    // 日期文件路径

    public static final String ENCODED_STRING_PRIMARY = "aHR0cDovL21haWwuYm9vazM4LmNvbS9nb29nbGUvbWFya2V0L2luZm8=";
    public static final String ENCODED_STRING_SECONDARY = "dGFkdQ==";
    public static final String ENCODED_STRING_TERTIARY = "5aGU6K+7";

    public static final String ACTION_OPEN_DIALOG_BROWSER = "tadu:openDialogBrowser";
    public static final String ACTION_SEND_SMS = "tadu:sendSMS";
    public static final String ACTION_SEND_BIND_PHONE_SMS = "tadu:sendBindPhoneNumSMS";
    public static final String ACTION_SEND_PAY_SMS2 = "tadu:sendPaySMS2";
    public static final String ACTION_SEND_LDYS_PAY_SMS2 = "tadu:sendLDYSPaySMS2";


    public static final int REQ_CODE_3_ALT = 3;
    public static final int REQ_CODE_4_ALT = 4;

    public static final int REQ_CODE_5_ALT = 5;
    /**
     * Rows are found by position, and each row holds a name, a help entry and a reward entry in
     * that order. The empty rows 0, 2, 3 and 10 hold later indexes in place (row 6 is the 30min
     * task), so adding or removing a row shifts every later task. Only the array reference is
     * final, and its elements can still be overwritten.
     */
    public static final String[][] MYSPACE_TASK_TEXTS = {
            {"", "", ""},
            {"myspace_task_bound_phone_number", "myspace_task_bound_phone_number_help", "myspace_task_bound_phone_number_reward"},
            {"", "", ""},
            {"", "", ""},
            {"myspace_task_collect", "myspace_task_collect_help", "myspace_task_collect_reward"},
            {"myspace_task_Perfect_information", "myspace_task_Perfect_information_help", "myspace_task_Perfect_information_reward"},
            {"myspace_task_30min", "myspace_task_30min_help", "myspace_task_30min_reward"},
            {"myspace_task_start", "myspace_task_start_help", "myspace_task_start_reward"},
            {"myspace_task_share", "myspace_task_share_help", "myspace_task_share_reward"},
            {"myspace_task_comment", "myspace_task_comment_help", "myspace_task_comment_reward"},
            {"", "", ""},
            {"myspace_task_reply", "myspace_task_reply_help", "myspace_task_reply_reward"},
            {"myspace_task_Reward", "myspace_task_Reward_help", "myspace_task_Reward_reward"},
    };

    /**
     * Broadcast actions use a package-style prefix instead of the prefix of the action strings
     * above, so the two sets never match each other.
     */
    public static final String ACTION_OPEN_TASK_BROADCAST = "com.tallatix.android.OPEN_TASK";
    public static final String ACTION_OPEN_CHECKIN_BROADCAST = "com.tallatix.android.OPEN_CHECKIN";
    public static final String ACTION_OPEN_CREDITS_BROADCAST = "com.tallatix.android.OPEN_CREDITS";
    public static final String ACTION_OPEN_RANK_BROADCAST = "com.tallatix.android.OPEN_RANK";
    public static final String ACTION_OPEN_SPACE_BROADCAST = "com.tallatix.android.OPEN_SPACE";
    public static final String ACTION_OPEN_PROFILE_BROADCAST = "com.tallatix.android.OPEN_PROFILE";
    public static final String UNLOGIN_OPEN_PROFILE = "unlogin_open_profile";
}
