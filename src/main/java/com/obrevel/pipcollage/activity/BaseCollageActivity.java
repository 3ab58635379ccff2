/*
 * Holds the behaviour the editors share. onCreate reads display metrics, builds the loading dialog
 * and shows the help tip once per editor key. onContentChanged runs when a subclass calls
 * setContentView; it fills the sticker grid from assets and wires the text button, so that layout
 * must contain sticker_layout, text_add, text_input and view_sticker_panel. Stickers and typed
 * text become children of stickerLayout, and onDestroy cancels any load still running in loadTask.
 */
package com.obrevel.pipcollage.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.*;
import android.support.v7.widget.*;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;

import com.obrevel.pipcollage.R;
import com.obrevel.pipcollage.adapter.*;
import com.obrevel.pipcollage.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Future;

/** Base of the editors: stickers and text over the photo, the help tip, a photo's loading. */
public abstract class BaseCollageActivity extends BaseActivity {
    protected DisplayMetrics displayMetrics;
    /**
     * Bound to the main looper, so work posted from a background thread runs on the UI thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The background load in progress, if any; it stays null when no load has started.
     */
    protected Future<?> loadTask;
    protected ViewGroup stickerLayout;
    private ProgressDialog loadingDialog;

    /** The key under which this editor's help tip is remembered as shown. */
    protected abstract String getHelpStatusKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayMetrics = getResources().getDisplayMetrics();
        loadingDialog = new ProgressDialog(this);
        SharedPreferences preferences = getSharedPreferences("help", MODE_PRIVATE);
        // Each subclass has its own key, so every editor shows the tip once. The flag is saved
        // right after the toast, and apply writes it asynchronously.
        if (!preferences.getBoolean(getHelpStatusKey(), false)) {
            CommonUtils.showToast(R.string.help_tip);
            preferences.edit().putBoolean(getHelpStatusKey(), true).apply();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Called from setContentView, so the subclass's views already exist here.
        stickerLayout = findViewById(R.id.sticker_layout);
        findViewById(R.id.text_add).setOnClickListener(this);
        final CoverAdapter stickerAdapter = new CoverAdapter(context);
        try {
            for (String assetName : getAssets().list("sticker")) {
                stickerAdapter.add("assets://sticker/" + assetName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stickerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter<?> adapter, int position) {
                // A tap always adds a new view, so one sticker can be placed many times. CENTER
                // keeps the image at its natural size.
                ImageView sticker = new ImageView(context);
                sticker.setScaleType(ImageView.ScaleType.CENTER);
                ImageLoader.getInstance().displayImage((String) stickerAdapter.getItem(position), sticker);
                stickerLayout.addView(sticker);
            }
        });
        RecyclerView stickerPanel = findViewById(R.id.view_sticker_panel);
        // Four stickers per row.
        stickerPanel.setLayoutManager(new GridLayoutManager(context, 4));
        stickerPanel.setAdapter(stickerAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This runs for every click of every subclass, because each calls super.onClick first, so
        // text_input must exist in each editor layout.
        EditText input = findViewById(R.id.text_input);
        String text = input.getText().toString().trim();
        // Only text_add adds text, and only after trimming: input of "  " trims to empty and adds
        // nothing.
        if (v.getId() == R.id.text_add && !text.isEmpty()) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(28);
            textView.setGravity(Gravity.CENTER);
            stickerLayout.addView(textView);
            // Clearing the input means a second tap does not add the same text again.
            input.setText(null);
        }
    }

    protected void showLoading() {
        loadingDialog.show();
    }

    protected void hideLoading() {
        loadingDialog.dismiss();
    }

    /** The editor as it opened. */
    protected void resetState() {
        // Hides the panel that holds the sticker and text panels.
        findViewById(R.id.effectPanel).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) also interrupts the worker thread if the load has already begun.
            loadTask.cancel(true);
        }
    }
}
