package analytics;

/** The app's pages as analytics name them in LogParams. */
public class PageNames {
    /**
     * These are plain string constants: a page's value here is what LogParams records for it.
     */
    public static final String rank = "rank";
    public static final String videoCall = "video_call";
    public static final String authorDetail = "author_detail";
    public static final String addVip = "add_vip";
    /** The profile section, which holds the rank pages. */
    public static final String profile = "profile";
}
