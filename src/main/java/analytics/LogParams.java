package analytics;

/**
 * The analytics values that stay the same across events: the user's group and type, and the
 * page the user is on and came from (pages set them as they open).
 */
public class LogParams {
    /**
     * These are plain static fields that start null. Readers must expect null until a page sets
     * them.
     */
    public static String userGroup;
    public static String userType;
    public static String currentPage;
    public static String lastPage;
    /** The addresses of the page the user is on and came from, and the section they came through. */
    public static String currentPageUrl;
    public static String lastPageUrl;
    public static String pageSource;
}
