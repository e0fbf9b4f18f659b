/*
 * Shared constant pool for preference keys, resource-name prefixes and suffixes, HTTP header
 * names, table column labels, currency names, time spans and regular-expression fragments. Callers
 * concatenate the regex fragments into full patterns, as NewsFetcher does. Every fragment ending
 * in _REGEX except WHITESPACE_REGEX has exactly one capturing group, so the group numbers of a
 * composed pattern follow the order of its fragments.
 */
package branotia.quotegrabber.jfc;

/**
 * Defines various component keys.
 */
public interface PreferenceKeys
{
    public final static String ARROW_PLACEMENT_KEY = "arrow.placement";
    
    public final static int DEFAULT_ARROW_PLACEMENT = 12;
    
    public final static String COLOR_PLACEMENT_KEY = "color.placement";
    
    public final static int DEFAULT_COLOR_PLACEMENT = 31;
    
    /**
     * The three XORgroup1 keys begin with the XOR_GROUP_PREFIX text followed by 1. Prefixes and
     * suffixes yield full names when joined: CHART_PREFIX plus WIDTH_SUFFIX gives QGChartWidth,
     * and NEWS_TITLE_KEY_PREFIX plus an index gives per-headline keys such as news.title.0, as
     * NewsFetcher builds them.
     */
    public final static String NO_ARROWS_KEY = "XORgroup1.no.arrows",
          TREND_ARROWS_KEY = "XORgroup1.trend.arrows",
          TICK_ARROWS_KEY = "XORgroup1.tick.arrows",
          USE_LIST_COLORS_KEY = "list.use.colors",
          QUOTE_PROVIDER_KEY = "quote.provider",
          REFRESH_DELAY_KEY = "refresh.delay",
          DATEK_LOGIN_KEY = "datek.login",
          DATEK_PASSWORD_KEY = "datek.password",
          DATEK_SAVE_KEY = "datek.save",
          LOOK_AND_FEEL_KEY = "look.and.feel",
          USER_REGKEY_KEY = "user.regkey",
          USER_EMAIL_KEY = "user.e-mail",
          USER_NAME_KEY = "user.name",
          CONFIRM_STOCK_DELETE_KEY = "confirm.stock.delete",
          CONFIRM_LIST_DELETE_KEY = "confirm.list.delete",
          DISPLAY_COUNTRY_EXTENSION_KEY = "display.country.extension",
          DISPLAY_ONLY_SYMBOL_KEY = "display.only.symbol",
          DISPLAY_FRACTIONS_KEY = "display.fractions",
          PROXY_SET_KEY = "System.proxySet",
          HTTP_PROXY_HOST_KEY = "System.http.proxyHost",
          HTTP_PROXY_PORT_KEY = "System.http.proxyPort",
          PROXY_LOGIN_KEY = "proxy.login",
          PROXY_PASSWORD_KEY = "proxy.password",
          PROXY_ENCODED_AUTH_KEY = "proxy.encodedProxyAuth",
          PAUSE_ICONIFIED_KEY = "pause.iconified",
          SOCKS_PROXY_SET_KEY = "System.socksProxySet",
          SOCKS_PROXY_HOST_KEY = "System.socksProxyHost",
          SOCKS_PROXY_PORT_KEY = "System.socksProxyPort",
          SEARCH_COUNTRY_KEY = "search.country",
          MENU_LABEL = "Menu",
          IMAGE_SUFFIX = "Image",
          MENU_IMAGE_SUFFIX = "Menuimage",
          LABEL_SUFFIX = "Label",
          ACTION_SUFFIX = "Action",
          TOOLTIP_SUFFIX = "Tooltip",
          ACCELERATOR_SUFFIX = "Accelerator",
          MNEMONIC_SUFFIX = "Mnemonic",
          OBJECT_SUFFIX = "Object",
          RESOURCES_SUFFIX = "Resources",
          INFO_VIEW_SUFFIX = ".infoView",
          CURRENT_LIST_SUFFIX = ".currentList",
          CURRENT_STOCK_SUFFIX = ".currentStock",
          CURRENT_CHART_SUFFIX = ".currentChart",
          DIVIDER_SUFFIX = ".divider",
          TREE_EXPAND_SUFFIX = ".treeExpand",
          TREE_SELECT_SUFFIX = ".treeSelect",
          WIDTH_SUFFIX = "Width",
          HEIGHT_SUFFIX = "Height",
          CHART_PREFIX = "QGChart",
          OBJECT_PREFIX = "QGObject",
          NEWS_PREFIX = "NEWS",
          XOR_GROUP_PREFIX = "XORgroup",
          TRADES_PREFIX = "Trades",
          ALERTS_PREFIX = "Alerts",
          USER_AGENT_HEADER = "User-Agent",
          REFERRER_HEADER = "Referer",
          PROXY_AUTH_HEADER = "Proxy-Authorization",
          BASIC_AUTH_PREFIX = "Basic ",
          NEWS_TITLE_KEY_PREFIX = "news.title.",
          NEWS_URL_KEY_PREFIX = "news.url.",
          NEWS_LENGTH_KEY = "news.length",
          CONNECTION_HEADER = "Connection",
          KEEP_ALIVE_VALUE = "Keep-Alive",
          AUTHORIZATION_HEADER = "authorization",
          TRUE_VALUE = "true",
          FALSE_VALUE = "false",
          USER_AGENT_STRING = "Mozilla/4.5 [en] (X11; I; Linux 2.2.6 i686)",
          QUOTE_PAGE_URL = "http://www.quotes.example/quote/",
          APP_TITLE = "Streamer Display v1.9.9.3";
    
    /**
     * ONE_DAY_MS is 24*60*60*1000 = 86400000; FIFTEEN_MINUTES_MS is 900000 and ONE_HOUR_MS
     * 3600000, both computed from ONE_MINUTE_MS, which must be declared before them. All are int
     * and are widened to long where used, as in NewsFetcher.
     */
    public final static int ZERO_INT = 0,
          ONE_INT = 1,
          MINUS_ONE_INT = -1,
          SAMPLE_LIMIT = 120,
          DEFAULT_OFFSET = 0,
          ONE_DAY_MS = 86400000,
          ONE_MINUTE_MS = 60000,
          FIFTEEN_MINUTES_MS = 15 * ONE_MINUTE_MS,
          ONE_HOUR_MS = 60 * ONE_MINUTE_MS,
          SMALL_WIDTH = 65,
          LARGE_WIDTH = 85,
          MIN_COLUMN = 1,
          MAX_COLUMN = 2;
    
    /**
     * Labels use underscores instead of spaces, such as Avg_Vol. Many of the same texts appear as
     * separate literals in CsvQuoteFetcher's columnNames, so an edit here does not reach them.
     */
    public final static String VAR_PERCENT_LABEL = "Var_%",
          LAST_LABEL = "Last",
          BID_LABEL = "Bid",
          ASK_LABEL = "Ask",
          VAR_LABEL = "Var.",
          VOLUME_LABEL = "Volume",
          TIME_LABEL = "Time",
          AVG_VOL_LABEL = "Avg_Vol",
          LOW_LABEL = "Low",
          HIGH_LABEL = "High",
          BID_ASK_LABEL = "Bid\u00d7Ask",
          PREV_CLOSE_LABEL = "Prev_Cls",
          OPEN_LABEL = "Open",
          YEAR_HIGH_LABEL = "Yr_High",
          YEAR_LOW_LABEL = "Yr_Low",
          EARNINGS_PER_SHARE_LABEL = "Earn/Shr",
          PE_RATIO_LABEL = "P/E",
          MARKET_CAP_LABEL = "Mkt_Cap",
          DIV_PER_SHARE_LABEL = "Div/Shr",
          YIELD_LABEL = "Yield",
          EX_DIV_LABEL = "Ex-Div",
          DATE_LABEL = "Date",
          SYMBOL_LABEL = "Symbol",
          DESCRIPTION_LABEL = "Description",
          QUANTITY_LABEL = "Quantity",
          COST_LABEL = "Cost",
          CAPITAL_LABEL = "Capital",
          RESULT_LABEL = "Result",
          DIV_DATE_LABEL = "Div_Date";
    
    /**
     * Holds 27 entries in display order; DESCRIPTION_LABEL and DIV_DATE_LABEL are declared but
     * left out. Year high comes before year low here, the reverse of CsvQuoteFetcher's order.
     */
    public final static String[] COLUMN_LABELS =
    {
        VAR_PERCENT_LABEL,
        LAST_LABEL,
        BID_LABEL,
        ASK_LABEL,
        VAR_LABEL,
        VOLUME_LABEL,
        TIME_LABEL,
        AVG_VOL_LABEL,
        LOW_LABEL,
        HIGH_LABEL,
        BID_ASK_LABEL,
        PREV_CLOSE_LABEL,
        OPEN_LABEL,
        YEAR_HIGH_LABEL,
        YEAR_LOW_LABEL,
        EARNINGS_PER_SHARE_LABEL,
        PE_RATIO_LABEL,
        MARKET_CAP_LABEL,
        DIV_PER_SHARE_LABEL,
        YIELD_LABEL,
        EX_DIV_LABEL,
        DATE_LABEL,
        SYMBOL_LABEL,
        QUANTITY_LABEL,
        COST_LABEL,
        CAPITAL_LABEL,
        RESULT_LABEL
    };
    
    /**
     * Has the same length as COLUMN_LABELS, 27, and its slots are null until assigned elsewhere.
     * Final fixes only the array reference, not its contents.
     */
    public final static String[] COLUMN_TITLES = new String[COLUMN_LABELS.length];
    /**
     * Nine currencies; RowHeaderList's model reports this length as its size.
     */
    public final static String[] CURRENCY_NAMES =
    {
        "U.S. $",
        "Aust $",
        "U.K. \u00A3",
        "Can $",
        "DMark",
        "FFranc",
        "\u00A5en",
        "SFranc",
        "Euro"
    };
    
    /**
     * Parallel to CURRENCY_NAMES, with nine slots that start null.
     */
    public final static String[] CURRENCY_TITLES = new String[CURRENCY_NAMES.length];
    
    /**
     * HTML_TAG_REGEX matches tags whose name does not start with a or /a, plus entities: <b> and
     * &nbsp; match, but <a href=...> and </a> do not. Most value fragments accept an empty
     * alternative, so a missing field still matches, and end in a lazy .*? that skips to the next
     * field; UNSIGNED_VALUE_REGEX and PERCENT_VALUE_REGEX instead require a number or N/A.
     * SIGNED_VALUE_REGEX accepts -1,234, +12 3/8 and 5.25. SYMBOL_REGEX takes an optional caret
     * and then an uppercase letter, as in ^DJI or BRK.A.
     */
    public final static String HTML_TAG_REGEX = "<(/[^a]|[^/a])[^<>]*>|&\\w+;?",
          WHITESPACE_REGEX = "[ \t]+",
          QUOTE_URL_REGEX = "(http://[^\\s\">]+)",
          DATE_REGEX = "\\s*(\\w+\\s+\\d+|N/A|).*?",
          TIME_REGEX = "\\s*(\\d{1,2}:\\d{2}[AP]M|).*?",
          DATE_TIME_REGEX = "\\s*(\\d{1,2}[:hH]\\d{2}(?:[AP]M)?|\\w+\\s\\d+|[\\d/]{3,}|)\\s+" + ".*?",
          SIGNED_VALUE_REGEX = "\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+" + ".*?",
          PERCENT_REGEX = "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+" + ".*?",
          UNSIGNED_VALUE_REGEX = "\\s*(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+",
          PARENTHESIZED_PERCENT_REGEX = "\\s*\\(([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\)\\s+" + ".*?",
          PERCENT_VALUE_REGEX = "\\s*\\(?([-+]?\\d+[\\d,]*(?:\\.\\d+)?[%BM]?|N/A)\\)?\\s+" + ".*?",
          SYMBOL_REGEX = "(\\^?[A-Z][\\w\\.]*)\\b",
          DESCRIPTION_REGEX = "([^<>\"]+ [^<>\"]+)",
          DATEK_SOURCE_NAME = "Datek (RT)",
          YAHOO_SOURCE_NAME = "Yahoo",
          EMPTY_STRING = "",
          SPACE_STRING = " ",
          DATEK_STREAM_URL = "http://streamerdata.datek.com/DATA+";
}
