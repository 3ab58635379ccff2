package com.obrevel.pipcollage;

import android.app.Application;
import android.content.Context;

/** The application: keeps the app context for the static utilities. */
public class PipCollageApp extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
