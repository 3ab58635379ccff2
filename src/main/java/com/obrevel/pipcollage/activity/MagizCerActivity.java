/*
 * Runs the magazine-cover editor: a user photo sits in an image panel kept at a 14:19
 * width-to-height ratio, and a cover chosen from the asset folder "maz" is drawn over it in a
 * separate image view. setupViews builds the two-column cover grid, fills it from assets and shows
 * the first cover. A picked photo comes back through onActivityResult with request code 1, is
 * loaded asynchronously, and is then given both to the photo view and to the cover adapter. The
 * menu buttons switch between the cover, sticker and text panels, and restore clears the stickers,
 * the photo and the adapter's bitmap.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrevel.pipcollage.R;
import com.obrevel.pipcollage.adapter.BaseRecyclerAdapter;
import com.obrevel.pipcollage.adapter.CoverAdapter;
import com.obrevel.pipcollage.util.CommonUtils;
import com.obrevel.pipcollage.view.ExchangeImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MagizCerActivity extends BaseCollageActivity {
    /**
     * Holds the user photo; it is sized by resizeExchangeView before each new bitmap is set.
     */
    ExchangeImageView exchangeImage;
    CoverAdapter coverAdapter;
    ImageView coverImage;

    @Override
    protected String getHelpStatusKey() {
        return "help_status1";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine);
        bannerAdView = findViewById(R.id.smt_ad);
        bannerAdView.loadAd();

        setupViews();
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
            case R.id.restore:
                stickerLayout.removeAllViews();
                exchangeImage.setImageBitmap(null);

                coverAdapter.setCoverBitmap(null);
                coverAdapter.notifyDataSetChanged();
                resetState();
                break;
        }
    }

    /**
     * Shows exactly one of the three option panels and hides the other two. An id that is not in
     * the layout returns before anything changes. The shared effect panel fades in only when it is
     * not already visible, so switching from one panel to another does not replay the animation. A
     * missing panel view throws inside the try and is only printed.
     */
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

    private final void loadAssetCovers() {
        try {
            String[] fileNames = getAssets().list("maz");
            coverAdapter.clear();
            for (String assetName: fileNames) {
                coverAdapter.add("assets://maz/"+assetName);
            }
            coverAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Both sizes are zero until setupViews runs, and resizeExchangeView compares photos against
     * them.
     */
    int screenWidth;
    int imageHeight;
    private final void setupViews() {
        findViewById(R.id.menu_sticker).setOnClickListener(this);
        findViewById(R.id.menu_text).setOnClickListener(this);
        findViewById(R.id.menu_cover).setOnClickListener(this);
        findViewById(R.id.restore).setOnClickListener(this);
        exchangeImage = findViewById(R.id.exchangeImageView);
        exchangeImage.init(this, 0, null);

        // the image panel keeps a 14:19 (width:height) ratio
        screenWidth = displayMetrics.widthPixels;
        // Example: with a 1080 px wide screen, 1080 * 19 / 14 gives 1465.71, which the cast
        // truncates to 1465 px.
        imageHeight = (int)(1.0f * screenWidth * 19/14f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, imageHeight);
        findViewById(R.id.image_panel).setLayoutParams(params);

        RecyclerView recyclerView = findViewById(R.id.coverRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(coverAdapter = new CoverAdapter(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
        coverAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter<?> adapter, int position) {
                // Looks up the field coverImage when the click happens, so assigning it later in
                // setupViews is still in time.
                ImageLoader.getInstance().displayImage((String)coverAdapter.getItem(position), coverImage);
            }
        });

        // Must follow the adapter creation above, and the display below relies on the list being
        // filled here.
        loadAssetCovers();
        coverImage = findViewById(R.id.cover_image);
        ImageLoader.getInstance().displayImage((String)coverAdapter.getItem(0), coverImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            try {
                // The returned Uri is resolved to a file path; an empty result ends handling
                // without changing anything.
                String picTargetPath = CommonUtils.getPathFromUri(context, data.getData());
                if (TextUtils.isEmpty(picTargetPath)) {
                    return;
                }
                ImageLoader.getInstance().loadImage("file://" + picTargetPath, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The view is resized before it gets the bitmap, so the photo is laid out
                        // at its new size.
                        resizeExchangeView(loadedImage);
                        exchangeImage.setImageBitmap(loadedImage);
                        coverAdapter.setCoverBitmap(loadedImage);
                        coverAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the photo view's size. If the photo reaches the screen width or the panel height,
     * the view takes the photo's pixel size. Otherwise it fills its parent. Example with a
     * 1080x1465 panel: an 800x1200 photo fills the parent, while a 1200x900 photo gets a 1200x900
     * view.
     */
    private final void resizeExchangeView(Bitmap photo) {
        if (photo == null) {
            return;
        }
        try {
            if (photo.getWidth()>= screenWidth || photo.getHeight() >= imageHeight) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(photo.getWidth(), photo.getHeight());
                exchangeImage.setLayoutParams(params);
            } else {
                exchangeImage.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
