/*
 * A two-cell collage editor. Each ExchangeImageView cell receives its index, and a tap on a cell
 * starts the gallery pick with request code index + 1. onActivityResult maps that code back to the
 * cell and shows the picked file there. The sticker and text menu buttons switch between their
 * panels inside the effect panel, which fades in when first shown.
 */
package com.obrevel.pipcollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.obrevel.pipcollage.R;
import com.obrevel.pipcollage.util.CommonUtils;
import com.obrevel.pipcollage.view.ExchangeImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Collage editor: photo cells side by side, each filled by its own pick. */
public class CollageActivity extends BaseCollageActivity {
    /**
     * The order matches the index each cell is given, which request codes depend on; the field is
     * package-private so tests can reach the cells.
     */
    ExchangeImageView[] cells;

    @Override
    protected String getHelpStatusKey() {
        // Separate from the other editors' keys, so this editor's help tip has its own shown flag.
        return "help_status3";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This triggers onContentChanged in the base class, which wires stickers and text to this
        // layout.
        setContentView(R.layout.activity_collage);
        bannerAdView = findViewById(R.id.smt_ad);
        bannerAdView.loadAd();

        findViewById(R.id.menu_sticker).setOnClickListener(this);
        findViewById(R.id.menu_text).setOnClickListener(this);
        cells = new ExchangeImageView[] {
                findViewById(R.id.cell1), findViewById(R.id.cell2)};
        for (int i = 0; i < cells.length; i++) {
            // A null bitmap leaves each cell empty until a photo is picked.
            cells[i].init(this, i, null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.menu_sticker || v.getId() == R.id.menu_text) {
            // The two panels share one slot, so showing one hides the other.
            boolean sticker = v.getId() == R.id.menu_sticker;
            findViewById(R.id.view_sticker_panel).setVisibility(sticker ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_text_panel).setVisibility(sticker ? View.GONE : View.VISIBLE);
            View view = findViewById(R.id.effectPanel);
            // The fade plays only when the panel was hidden, so switching between sticker and text
            // does not replay it.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_bottom));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled pick leaves the cell as it was.
            return;
        }
        String picTargetPath = CommonUtils.getPathFromUri(context, data.getData());
        if (!TextUtils.isEmpty(picTargetPath)) {
            // Request code 1 fills cells[0] and code 2 fills cells[1]. When no path can be found,
            // nothing changes.
            ImageLoader.getInstance().displayImage("file://" + picTargetPath, cells[requestCode - 1]);
        }
    }
}
