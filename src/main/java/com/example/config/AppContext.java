package com.example.config;

import android.content.Context;

/** The application's context, set by the Application class when the app starts. */
public class AppContext {
    /**
     * Null until the Application sets it, so anything running earlier reads null.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
