/*
 * Runs the picture-in-picture editor on a square panel as wide as the screen. A background image
 * is decoded off the main thread and blurred, then posted back to fill the photo view and the
 * blurred backdrop of the PicInPicView. A three-column grid lists the icons in the "pipIcon"
 * assets, and tapping one loads a matching frame and mask into that view. onCreate needs
 * setupViews to run before loadDefaultPip, because the default selection fires the adapter's click
 * listener directly.
 */
package com.obrevel.pipcollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.obrevel.pipcollage.AppExecutor;
import com.obrevel.pipcollage.R;
import com.obrevel.pipcollage.adapter.BaseRecyclerAdapter;
import com.obrevel.pipcollage.adapter.PipAdapter;
import com.obrevel.pipcollage.util.BlurUtils;
import com.obrevel.pipcollage.util.CommonUtils;
import com.obrevel.pipcollage.view.ExchangeImageView;
import com.obrevel.pipcollage.view.PicInPicView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class PipEditActivity extends BaseCollageActivity {

    ExchangeImageView exchangeImage;
    PipAdapter pipAdapter;
    @Override
    protected String getHelpStatusKey() {
        return "help_status2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_painting);
        bannerAdView = findViewById(R.id.smt_ad);
        bannerAdView.loadAd();

        setupViews();

        loadDefaultPip();
    }

    private final void loadDefaultPip() {
        loadPipImage("assets://pip/default_pip_pic.png");

        // Applies the adapter's selected position by calling the click listener by hand, so a
        // frame and mask are set without any tap.
        pipAdapter.getOnItemClickListener().onItemClick(pipAdapter, pipAdapter.getSelectedPosition());
    }

    private final void setupViews() {
        try {
            findViewById(R.id.menu_cover).setOnClickListener(this);
            findViewById(R.id.menu_sticker).setOnClickListener(this);
            findViewById(R.id.menu_text).setOnClickListener(this);
            picInPicView = findViewById(R.id.lp);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    displayMetrics.widthPixels, displayMetrics.widthPixels);
            findViewById(R.id.image_panel).setLayoutParams(params);

            RecyclerView recyclerView = findViewById(R.id.coverRecyclerView);
            recyclerView.setAdapter(pipAdapter = new PipAdapter(context));
            pipAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter<?> adapter, int position) {
                    try {
                        // the icon name maps to the frame asset; the mask has an "m" suffix
                        String pipPic = (String)pipAdapter.getItem(position);
                        // Every "i" in the name becomes "f", so an icon "i3.png" maps to frame
                        // "f3.png" and mask "f3m.png". A name without a dot makes lastIndexOf
                        // return -1, and substring then throws. That exception is caught below,
                        // leaving the current frame unchanged.
                        pipPic = pipPic.replace("i", "f");
                        int index = pipPic.lastIndexOf(".");
                        String maskPic = pipPic.substring(0, index)+"m.png";

                        // Both bitmaps are decoded synchronously before they are passed to the
                        // view together.
                        Bitmap frameBitmap = ImageLoader.getInstance().loadImageSync("assets://pip/"+pipPic);
                        Bitmap maskBitmap = ImageLoader.getInstance().loadImageSync("assets://pip/"+maskPic);
                        picInPicView.setMaskAndFrame(maskBitmap, frameBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

            exchangeImage = findViewById(R.id.exchangeImageView);
            exchangeImage.init(this, 0, null);

            // Cleared before filling so the icons are not listed twice; the list is built after
            // the click listener has been set.
            pipAdapter.clear();

            String[] fileNames = getAssets().list("pipIcon");
            for (String assetName: fileNames) {
                pipAdapter.add(assetName);
            }
            pipAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The panel is square, so both photo dimensions are checked against the screen width. Large
     * photos keep their pixel size and smaller ones fill the parent. Either way the view is
     * centred in the panel.
     */
    private final void centerImage(Bitmap photo) {
        FrameLayout.LayoutParams params;
        if (photo.getWidth()>= displayMetrics.widthPixels || photo.getHeight() >= displayMetrics.widthPixels) {
            params = new FrameLayout.LayoutParams(photo.getWidth(), photo.getHeight());
        } else {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER;
        exchangeImage.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.menu_sticker:
            showPanel(R.id.view_sticker_panel);
            break;
        case R.id.menu_text:
            showPanel(R.id.view_text_panel);
            break;
        case R.id.menu_cover:
            showPanel(R.id.view_cover_panel);
            break;
        }
    }

    private final void showPanel(int viewId) {
        try {
            View view = findViewById(viewId);
            if (view == null) {
                return;
            }
            findViewById(R.id.view_cover_panel).setVisibility(
                    viewId == R.id.view_cover_panel ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_sticker_panel).setVisibility(
                    viewId == R.id.view_sticker_panel ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_text_panel).setVisibility(
                    viewId == R.id.view_text_panel ? View.VISIBLE : View.GONE);
            view = findViewById(R.id.effectPanel);
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(
                        context, R.anim.fade_in_bottom);
                view.startAnimation(animation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PicInPicView picInPicView;

    /**
     * An empty path returns before the loading indicator is shown. Otherwise the image is decoded
     * at a size targeting the screen dimensions, and the blur with radius 25 runs on the pool
     * thread. The view updates are posted to the main handler. hideLoading runs even when decoding
     * returned null, so a failed load never leaves the indicator up. The submitted task is kept in
     * loadTask.
     */
    private final void loadPipImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        showLoading();
        loadTask = AppExecutor.pool.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(path,
                        new ImageSize(displayMetrics.widthPixels, displayMetrics.heightPixels));
                // The blur is skipped when decoding failed, so a null bitmap is never blurred.
                final Bitmap bg = loadedImage == null ? null : BlurUtils.blur(loadedImage, 25, false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadedImage != null) {
                            centerImage(loadedImage);
                            exchangeImage.setImageBitmap(loadedImage);
                            picInPicView.setBlurBackground(bg);
                        }
                        hideLoading();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            String picTargetPath = CommonUtils.getPathFromUri(context, data.getData());
            if (TextUtils.isEmpty(picTargetPath)) {
                return;
            }
            // The chosen photo goes through the same load and blur path as the default image.
            loadPipImage("file://" + picTargetPath);
        }
    }

}
