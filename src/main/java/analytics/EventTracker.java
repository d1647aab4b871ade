package analytics;

import android.util.Log;

import org.json.JSONObject;

/**
 * The app's analytics tracker. No analytics server exists here: each event is written to the
 * log under the tag "EventTracker" as its name and its JSON parameters. Callers reach it as
 * {@code EventTracker.instance} and {@code EventTracker.getInstance()}.
 */
public class EventTracker {
    public static final String TAG = "EventTracker";
    /**
     * Created when the class loads, so both accessors return this same object.
     */
    public static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    /** An event of a named task, such as a popup shown. */
    public void trackTask(String task, JSONObject params) {
        send("task", task, params);
    }

    /** A user's or a screen's event. */
    public void trackEvent(String event, JSONObject params) {
        send("event", event, params);
    }

    /** An action taken on a popup (its params say which: CLOSE, a button...). */
    public void trackPopupAction(JSONObject params) {
        send("event", "popup_action", params);
    }

    /** A tap on a button or an item (its params say which, and what it does). */
    public void trackClick(JSONObject params) {
        send("event", "click", params);
    }

    /**
     * Each event becomes one log line. A null params is concatenated as the text "null".
     */
    private void send(String kind, String name, JSONObject params) {
        Log.i(TAG, kind + " " + name + " " + params);
    }
}
