/*
 * Holds the app-wide string constants: preference keys, server and service URLs, intent extra
 * keys, content-type tags, broadcast command actions and the base font path. The outside server
 * bases are read from system properties when the class is initialized. Every endpoint URL is built
 * from a base by string concatenation at that same moment, so a property must be set before Config
 * is first loaded, or the default base is used. The class cannot be instantiated and holds only
 * constants.
 */
package com.callevex.tubeplayer.common;

final public class Config {

    // 사용자 설정에 사용되는 값
    public static final String PREF_NAME_PLAYLIST_PK = "PLAYLIST_ID";

    public static final String PREF_NAME_USER_FONT = "IS_USER_FONT";
    public static final String PREF_NAME_IS_MANUAL_VIEW = "IS_MANUAL_VIEW";
    public static final String PREF_NAME_WIFI = "IS_WIFI";
    public static final String PREF_NAME_DOWNLOAD = "isDownLoad";

    /**
     * Outside servers. Each base comes from a system property, so a run can point it at another
     * machine; the default is the real address.
     */
    public static final String SERVER_URL = System.getProperty("tubeplayer.server", "http://203.0.113.10:32489");
    public static final String AD_SERVER_URL = System.getProperty("tubeplayer.ads", "http://ads.example");
    public static final String YOUTUBE_API_URL = System.getProperty("tubeplayer.youtube", "https://www.googleapis.com/youtube/v3/");
    public static final String MARKET_URL = System.getProperty("tubeplayer.store", "https://play.google.com/store/apps/details?id=");

    /**
     * With tubeplayer.server unset, this resolves to the default base followed by
     * /PlayList/getPlayList/; later changes to the property have no effect on it.
     */
    public static final String GET_PLAYLIST_URL = SERVER_URL + "/PlayList/getPlayList/";
    public static final String GET_PLAYLIST_ITEM_URL = SERVER_URL + "/PlayList/getPlayListItem/";
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static final String YOUTUBE_COPYRIGHT_URL = "https://support.google.com/youtube/answer/2807622";

    public static final String UPDATE_RECOMMEND_URL = SERVER_URL + "/PlayList/Recommend/";
    public static final String PLAYLIST_SHARE_URL = SERVER_URL + "/PlayList/Share/";
    /**
     * This is the only endpoint built on the ad server base rather than SERVER_URL.
     */
    public static final String GET_AD_URL = AD_SERVER_URL + "/ad/getBanner/";
    public static final String GET_CHANNEL_URL = SERVER_URL + "/getChannelID/get_channel.php";
    public static final String GET_CONFIG_URL = SERVER_URL + "/config.php";

    public static final String PRIVATE_URL = "http://privacy.example/tubeplayer/privacy.html";

    public static final String RECENT_MV_PLAYLIST_ID = "PLFgquLnL59anNXuf1M87FT1O169Qt6-Lp";

    // intent extra key 값
    public static final String TopMenuResIdExtraKey = "SELECTED_TOP_MENU";
    public static final String PlayListTitleExtraKey = "PLAYLIST_TITLE";
    public static final String PlayListPkExtraKey = "PLAYLIST_PK";
    /**
     * Holds the same string as PREF_NAME_PLAYLIST_PK, but this key is used for intent extras
     * rather than preferences.
     */
    public static final String PlayListIDExtraKey = "PLAYLIST_ID";
    public static final String ChannelTitleExtraKey = "CHANNEL_TITLE";
    public static final String ChannelIDExtraKey = "CHANNEL_ID";

    public static final String PLAY_LIST_TYPE = "PlayList";
    public static final String CHANNEL_TYPE = "Channel";

    private Config() {
        // This class is not publicly instantiable
    }

    /**
     * These fields are compile-time constant Strings, which is why the receiver can use them as
     * switch case labels; they are also the action strings its filter must match.
     */
    final public class CommandActions {
        final public static String CLOSE = "CLOSE";
        final public static String TOGGLE_PLAY = "TOGGLE_PLAY";
        final public static String REWIND = "REWIND";
        final public static String FORWARD = "FORWARD";
    }

    public class FontType {
        /**
         * MyGlobalApp.onCreate loads its Typeface from the same path, written there as a literal.
         */
        public static final String BASE_FONT= "font/Roboto-Light.ttf";
    }
}
