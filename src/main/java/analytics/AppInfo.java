package analytics;

/** The app's state as analytics report it; popups and pages are only shown in the foreground. */
public class AppInfo {
    /**
     * Static and writable, so every later read sees whatever value was set last.
     */
    public static String state = "foreground";
}
