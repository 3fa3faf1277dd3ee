/*
 * Feeds a RecyclerView with square tiles, one per drawable resource id in imageIds, and tracks one
 * highlighted tile by painting backgrounds. createHolder inflates each tile and makes the adapter
 * its click handler. bindHolder sets the image and the selected or unselected color. onClick uses
 * the RecyclerView stored in onAttachedToRecyclerView to map the tapped view to a position,
 * repaints the old selection, notifies the listener, then records the new selection.
 */
package com.bramerel.collage.musically.grid.instasquare.art;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bramerel.collage.musically.grid.adapter.BaseRecyclerAdapter;
import com.zombie.booth.maker.filters4Musically.R;

@SuppressLint("InflateParams")
public class SquareArtAdapter extends BaseRecyclerAdapter implements OnClickListener {

    private static final String TAG = SquareArtAdapter.class.getSimpleName();

    public static class SquareViewHolder extends RecyclerView.ViewHolder {

        private static final String TAG = SquareViewHolder.class.getSimpleName();

        public ImageView imageView;

        private int imageResId;

        /**
         * When centerCrop is true the icon fills the square and is cropped; otherwise the layout's
         * own scale type stays.
         */
        public SquareViewHolder(View itemView, boolean centerCrop) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.image_view_square_icon);
            if (centerCrop) imageView.setScaleType(ScaleType.CENTER_CROP);
        }

        public void bindImage(int imageId) {
            this.imageResId = imageId;
            this.imageView.setImageResource(imageResId);
        }

    }

    public interface ItemClickListener {
        void onItemClick(int id);
    }

    /**
     * Adapter position of the highlighted tile; clearSelection sets -1 for none. It starts at 0,
     * so the first tile binds with selectedColor until a click or clearSelection.
     */
    int selectedPosition;
    int unselectedColor;
    int selectedColor;
    View selectedView;
    boolean centerCrop = false;
    boolean selectable = true;

    ItemClickListener listener;

    RecyclerView recyclerView;

    public int[] imageIds;

    public SquareArtAdapter(int[] ids, ItemClickListener clickListener,
                            int unselColor, int selColor, boolean crop, boolean selectable) {
        this.imageIds = ids;
        this.listener = clickListener;
        this.unselectedColor = unselColor;
        this.selectedColor = selColor;
        this.centerCrop = crop;
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        return this.imageIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SquareViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Both colors are set on every bind because holders are recycled, so a reused view cannot keep
     * the selected background.
     */
    public void bindHolder(SquareViewHolder holder, int position) {
        holder.bindImage(imageIds[position]);

        if (this.selectedPosition == position) {
            holder.itemView.setBackgroundColor(selectedColor);
        } else {
            holder.itemView.setBackgroundColor(unselectedColor);
        }
    }

    public SquareViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with a null root, so the item root's XML layout params are not applied and
        // RecyclerView supplies its defaults.
        View view = inflater.inflate(R.layout.item_square_recycler, null);

        SquareViewHolder holder = new SquareViewHolder(view, this.centerCrop);

        view.setOnClickListener(this);

        return holder;
    }

    @Override
    public void clearSelection() {
        this.selectedView = null;
        this.selectedPosition = -1;
    }

    @Override
    public void onClick(View view) {
        // Views no longer bound to an item give a negative position, so such clicks are ignored.
        int position = this.recyclerView.getChildAdapterPosition(view);
        if (position >= 0) {
            // If the old tile is off-screen there is no holder and the repaint is skipped;
            // bindHolder colors it once selectedPosition has moved below.
            RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(this.selectedPosition);
            if (holder != null && this.selectable) {
                View itemView = holder.itemView;
                if (itemView != null) {
                    itemView.setBackgroundColor(this.unselectedColor);
                }
            }

            // With centerCrop the listener gets the resource id: for imageIds {a, b}, a tap on
            // position 1 passes b. Otherwise it gets 1 itself.
            if (this.centerCrop) {
                this.listener.onItemClick(this.imageIds[position]);
            } else {
                this.listener.onItemClick(position);
            }

            // Non-selectable adapters only notify and leave selection and backgrounds unchanged.
            if (this.selectable) {
                this.selectedPosition = position;
                view.setBackgroundColor(this.selectedColor);
                this.selectedView = view;
            }
        }
    }

}
