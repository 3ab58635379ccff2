package com.smartad.smtadlibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

/**
 * Stand-in for the ad library's shortcut helper, which can't be had here; it does the real work
 * through the platform's ShortcutManager.
 */
public class ShortcutUtils {
    /**
     * Asks the launcher to pin a home-screen shortcut with this name and icon that opens the app.
     */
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
