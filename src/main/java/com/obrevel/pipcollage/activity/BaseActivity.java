/*
 * Each screen is its own click listener, with an empty onClick that subclasses extend by calling
 * super first. It can also ask for read access to external storage.
 */
package com.obrevel.pipcollage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.smartad.smtadlibrary.view.SmtBannerAdView;

/** Base of every screen: the click listener of its views. */
public class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * The field initializer runs during construction, so subclasses and their anonymous listeners
     * can use context in place of the activity reference.
     */
    protected Context context = this;
    protected SmtBannerAdView bannerAdView;
    protected boolean launchedInnerActivity;

    @Override
    public void onClick(View v) {
    }

    protected void requestStoragePermissions() {
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1. Nothing is asked when access is already granted, so a repeated call
            // shows no prompt.
            requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
}
