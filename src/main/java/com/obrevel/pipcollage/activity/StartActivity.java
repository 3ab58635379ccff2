/*
 * Splash screen: it shows a loading layout, starts initialisation, and after one second replaces
 * itself with the main screen. Leaving it before then cancels the launch.
 */
package com.obrevel.pipcollage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obrevel.pipcollage.R;
import com.obrevel.pipcollage.util.StartupUtils;

public class StartActivity extends BaseActivity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        handler.postDelayed(launchMainRunnable, 1000);
        StartupUtils.init();
    }

    Runnable launchMainRunnable = new Runnable() {
        @Override
        public void run() {
            openMain();
        }
    };

    private final void openMain() {
        // Finishing before starting the main screen keeps the splash out of the back stack.
        finish();
        startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending launch, so an exit within the first second does not open the main
        // screen.
        handler.removeCallbacks(launchMainRunnable);
    }
}
