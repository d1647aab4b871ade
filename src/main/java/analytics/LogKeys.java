/*
 * Gathers the parameter keys in one place so each event spells them the same way; the string
 * value, not the field name, is what appears in the logged JSON, so changing a value renames that
 * parameter in every event that uses it.
 */
package analytics;

/** The names of the analytics parameters. */
public class LogKeys {
    public static final String appState = "app_state";
    public static final String pageSource = "page_source";
    public static final String channelName = "channel_name";
    public static final String channel = "channel";
    public static final String userGroup = "user_group";
    public static final String userType = "user_type";
    public static final String pageName = "page_name";
    public static final String elementType = "element_type";
    public static final String actionType = "action_type";
    public static final String buttonName = "button_name";
    public static final String currentPage = "current_page";
    public static final String lastPage = "last_page";
    /** The country of the host (author) an event is about. */
    public static final String authorLocale = "author_locale";
    public static final String promoCode = "promo_code";
}
