/*
 * Makes list items overlap their neighbours sideways while the outer edges of the first and last
 * items stay flush.
 */
package com.fenmero.meadowlark2.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OverlapDecoration extends RecyclerView.ItemDecoration {

    private final static int vertOverlap = -45;

    public OverlapDecoration(int heightDp, int vertOverlap) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        int itemPosition = parent.getChildAdapterPosition(view);
        // A middle item gets -45 px on both sides, so two neighbours overlap by 90 px.
        outRect.left =  itemPosition == 0 ? 0 : vertOverlap;
        outRect.right = itemPosition == parent.getAdapter().getItemCount() - 1 ? 0 : vertOverlap;
    }
}
