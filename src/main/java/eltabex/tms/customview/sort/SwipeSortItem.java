/*
 * Adds swipe-to-reveal behaviour to the partner row. A delete button from layout_delete slides in
 * from the right edge.
 */
package eltabex.tms.customview.sort;

import android.view.View;
import android.widget.Toast;

import eltabex.tms.R;
import eltabex.tms.customview.sort.base.ViewHolder;
import eltabex.tms.customview.sort.item.SwipeItem;
import eltabex.tms.customview.sort.widget.swipe.SwipeItemMangerInterface;
import eltabex.tms.customview.sort.widget.swipe.SwipeLayout;

public class SwipeSortItem extends SortChildItem implements SwipeItem {

    @Override
    public SwipeLayout.DragEdge getDragEdge() {
        return SwipeLayout.DragEdge.Right;
    }

    @Override
    public void onBindSwipeView(ViewHolder viewHolder, int position, SwipeItemMangerInterface swipeManger) {

        // Tapping delete only shows a short toast and then closes every open swipe item through
        // the shared manager; no partner data is removed here.
        viewHolder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), "删除", Toast.LENGTH_SHORT).show();
                swipeManger.closeAllItems();
            }
        });
    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);
    }

    @Override
    public int getSwipeLayoutId() {
        return R.layout.layout_delete;
    }
}
