/*
 * Subclasses bind items to views. onCreateViewHolder builds a full-width ImageView for every row,
 * and a click on it calls onItemClick with the holder's current position. Subclasses may override
 * onItemClick to act first, then call super to reach the listener.
 */
package com.obrevel.pipcollage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.ImageView;

import java.util.*;

/** A RecyclerView adapter over a list of items, each shown as an image. */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter<?> adapter, int position);
    }

    protected final Context context;
    /**
     * Insertion order is the position. add and clear do not notify the adapter, so items changed
     * after it is attached appear only after a notify call.
     */
    private final List<Object> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void add(Object item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With MATCH_PARENT width and WRAP_CONTENT height, this keeps each image's aspect ratio at
        // full cell width.
        imageView.setAdjustViewBounds(true);
        // The empty body is needed because RecyclerView.ViewHolder is abstract.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(imageView) {};
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured here, because a recycled
                // holder shows other positions later.
                onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    protected void onItemClick(int position) {
        // The listener is optional. NO_POSITION occurs when the holder's item was removed or the
        // data changed before the next layout; such clicks are dropped.
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(this, position);
        }
    }
}
