/*
 * Initialises the image loader singleton with default settings. This must run before any
 * displayImage call in the editors, as AppTest.open does.
 */
package com.obrevel.pipcollage.util;

import com.obrevel.pipcollage.PipCollageApp;
import com.nostra13.universalimageloader.core.*;

public class StartupUtils {
    /** Sets up the image loader that the editors load their images through. */
    public static void init() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(PipCollageApp.appContext));
    }
}
