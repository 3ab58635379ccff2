package com.smartad.smtadlibrary.util;

import android.content.*;
import android.content.pm.*;
import android.graphics.drawable.Icon;

/** Stand-in for the ad library's shortcut helper, which can't be had here: the platform pins it. */
public class ShortcutUtils {
    public static void createShortcut(Context context, String name, int icon) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (!shortcutManager.isRequestPinShortcutSupported()) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        shortcutManager.requestPinShortcut(new ShortcutInfo.Builder(context, name)
                .setShortLabel(name)
                .setIcon(Icon.createWithResource(context, icon))
                .setIntent(launch)
                .build(), null);
    }
}
