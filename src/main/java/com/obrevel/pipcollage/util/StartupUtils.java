package com.obrevel.pipcollage.util;

import com.obrevel.pipcollage.PipCollageApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class StartupUtils {
    /** Sets up the image loader that every editor loads its images through. */
    public static void init() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(PipCollageApp.appContext));
    }
}
