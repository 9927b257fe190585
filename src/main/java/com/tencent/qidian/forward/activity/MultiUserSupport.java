/*
 * Defines a Logic contract for a view that exposes a RecyclerView, a single-user view and a way to
 * load several icons, plus a GridAdapter that shows each drawable in a list as one square image.
 * The adapter builds each item view itself, so its ViewHolder can use that view directly as the
 * image.
 */
package com.tencent.qidian.forward.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mobileqq.activity.aio.AIOUtils;

import java.util.List;

public class MultiUserSupport {
    public interface Logic {
        RecyclerView getRecyclerView();

        View getSingleUserView();

        void setMultiUser(List<Drawable> icons, Context context);
    }

    public static class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        /**
         * Kept by reference, not copied, and its size sets the item count, so later changes to the
         * list appear only after the adapter is notified.
         */
        private final List<Drawable> drawables;

        public GridAdapter(List<Drawable> drawables) {
            this.drawables = drawables;
        }

        @Override
        public int getItemCount() {
            return drawables.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each drawable is bound to the item at the same index.
            holder.headIcon.setImageDrawable(drawables.get(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView v = new ImageView(parent.getContext());
            // Converts 40dp to pixels; for example, where 1dp is 3px this gives 120px for both
            // width and height.
            int size = AIOUtils.dpToPx(40f, parent.getContext().getResources());
            RecyclerView.LayoutParams params =
                    new RecyclerView.LayoutParams(size, size);
            int padding = AIOUtils.dpToPx(5f, parent.getContext().getResources());
            // The 5dp margin on every side leaves 10dp between neighbouring items.
            params.setMargins(padding, padding, padding, padding);
            v.setLayoutParams(params);
            return new ViewHolder(v);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView headIcon;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // This cast holds because onCreateViewHolder always passes an ImageView as the
                // item view.
                headIcon = (ImageView) itemView;
            }
        }
    }

}
