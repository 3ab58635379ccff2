/*
 * Entry screen: three buttons open the magazine, collage and picture-in-picture editors, and two
 * back presses within 1.5 seconds close the app.
 */
package com.obrevel.pipcollage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obrevel.pipcollage.R;
import com.obrevel.pipcollage.util.CommonUtils;
import com.smartad.smtadlibrary.util.ShortcutUtils;
import com.smartad.smtadlibrary.view.NoAdView;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_page);
        findViewById(R.id.magazine).setOnClickListener(this);
        findViewById(R.id.collage).setOnClickListener(this);
        findViewById(R.id.pip).setOnClickListener(this);

        bannerAdView = findViewById(R.id.smt_ad);
        bannerAdView.loadAd();
        noAdView = findViewById(R.id.no_ad_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        noAdView.refresh();
    }

    NoAdView noAdView;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.magazine:
            startActivity(new Intent(context, MagizCerActivity.class));
            // Sets a flag read by the base activity, kept in step with each editor launch.
            launchedInnerActivity = true;
            break;
        case R.id.collage:
            startActivity(new Intent(context, CollageActivity.class));
            launchedInnerActivity = true;
            break;
        case R.id.pip:
            startActivity(new Intent(context, PipEditActivity.class));
            launchedInnerActivity = true;
            break;
        }
    }

    long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeated key events from a held button are ignored, so only separate presses count.
        // Because lastBackPressTime starts at 0, the first press always shows the toast. Example:
        // a press at 10000 ms stores the time, and a press at 11200 ms differs by 1200 ms, so the
        // activity finishes. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime-lastBackPressTime<1500) {
                finish();
            } else {
                lastBackPressTime = currentTime;
                CommonUtils.showToast(R.string.exit_tip);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first one.
        requestStoragePermissions();
        ShortcutUtils.createShortcut(context, getString(R.string.app_name), R.mipmap.app_icon);
    }
}
