package com.obrevel.pipcollage.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevel.pipcollage.R;
import com.obrevel.pipcollage.adapter.BaseRecyclerAdapter;
import com.obrevel.pipcollage.adapter.CoverAdapter;
import com.obrevel.pipcollage.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Future;

/**
 * Base of the editors: the sticker and text panels that put things on stickerLayout over the
 * photo, the help tip, and the loading of a photo in the background.
 */
public abstract class BaseCollageActivity extends BaseActivity {
    protected DisplayMetrics displayMetrics;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Future<?> loadTask;
    protected ViewGroup stickerLayout;
    private ProgressDialog loadingDialog;

    /** The key under which this editor remembers that its help tip has been shown. */
    protected abstract String getHelpStatusKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayMetrics = getResources().getDisplayMetrics();
        loadingDialog = new ProgressDialog(this);
        SharedPreferences preferences = getSharedPreferences("help", MODE_PRIVATE);
        if (!preferences.getBoolean(getHelpStatusKey(), false)) {
            CommonUtils.showToast(R.string.help_tip);
            preferences.edit().putBoolean(getHelpStatusKey(), true).apply();
        }
    }

    /** Once the editor's layout is set, its sticker panel lists assets/sticker. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        stickerLayout = (ViewGroup) findViewById(R.id.sticker_layout);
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
                ImageView sticker = new ImageView(context);
                ImageLoader.getInstance().displayImage((String) stickerAdapter.getItem(position), sticker);
                addToStickerLayout(sticker);
            }
        });
        RecyclerView stickerPanel = (RecyclerView) findViewById(R.id.view_sticker_panel);
        stickerPanel.setLayoutManager(new GridLayoutManager(context, 4));
        stickerPanel.setAdapter(stickerAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        EditText input = (EditText) findViewById(R.id.text_input);
        String text = input.getText().toString().trim();
        if (v.getId() == R.id.text_add && !text.isEmpty()) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(28);
            textView.setTextColor(Color.WHITE);
            textView.setShadowLayer(4, 0, 0, Color.BLACK);
            addToStickerLayout(textView);
            input.setText(null);
        }
    }

    private void addToStickerLayout(View view) {
        stickerLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected void showLoading() {
        loadingDialog.show();
    }

    protected void hideLoading() {
        loadingDialog.dismiss();
    }

    /** Closes the effect panel: the editor as it opened. */
    protected void resetState() {
        findViewById(R.id.effectPanel).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
}
