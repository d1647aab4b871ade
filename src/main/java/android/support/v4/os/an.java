package android.support.v4.os;

/**
 * Stands where the app hid its dialog strings. It decodes nothing: it hands its input back, so
 * the dialog shows the hidden text as it is.
 */
public class an {
    /**
     * Returns its argument unchanged, including null.
     */
    public static String c(String hidden) {
        return hidden;
    }
}
