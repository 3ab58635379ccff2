/*
 * Every item is an image Uri string loaded into its view. When a cover bitmap is set, each item
 * also gets it as background, so every cover previews over the user's photo.
 */
package com.obrevel.pipcollage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Each item is an image Uri, drawn over the user's photo when there is one. */
public class CoverAdapter extends BaseRecyclerAdapter {
    private Bitmap coverBitmap;

    public CoverAdapter(Context context) {
        super(context);
    }

    /**
     * This does not notify; items show the new bitmap only when they are bound again.
     */
    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        // The null branch clears the background, so a recycled view does not keep an earlier
        // photo. Each item wraps the same Bitmap in a new drawable.
        imageView.setBackground(coverBitmap == null
                ? null : new BitmapDrawable(context.getResources(), coverBitmap));
        ImageLoader.getInstance().displayImage((String) getItem(position), imageView);
    }
}
