/*
 * Items are file names under assets/pipIcon. The selection starts at position 0. A click moves the
 * selection, rebinds every item so the alpha follows, and then forwards the click to the listener.
 */
package com.obrevel.pipcollage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Icons of assets/pipIcon by file name, the selected one at full strength. */
public class PipAdapter extends BaseRecyclerAdapter {
    private int selectedPosition;

    public PipAdapter(Context context) {
        super(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The selected icon is fully opaque and the others are drawn at 0.4.
        holder.itemView.setAlpha(position == selectedPosition ? 1f : 0.4f);
        ImageLoader.getInstance().displayImage(
                "assets://pipIcon/" + getItem(position), (ImageView) holder.itemView);
    }

    @Override
    protected void onItemClick(int position) {
        selectedPosition = position;
        // Both the old and the new selection need rebinding, so the whole list is refreshed. The
        // listener, called next, already sees the new getSelectedPosition.
        notifyDataSetChanged();
        super.onItemClick(position);
    }
}
