/*
 * Publishes the running application as a static Context in onCreate. It is null until then, and
 * CommonUtils and StartupUtils read it.
 */
package com.obrevel.pipcollage;

import android.app.Application;
import android.content.Context;

public class PipCollageApp extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
