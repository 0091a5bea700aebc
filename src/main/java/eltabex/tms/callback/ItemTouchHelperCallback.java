/*
 * Configures a RecyclerView ItemTouchHelper so rows can be swiped toward the start edge only and
 * never dragged. Swiping is enabled, but onSwiped does nothing. onChildDraw is empty, so the row
 * is not moved on screen while it is swiped.
 */
package eltabex.tms.callback;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Refuses every move, matching the zero drag flags below.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //不允许拖动
        int dragFlags = 0;
        //只允许向起始方向滑动
        int swipeFlags = ItemTouchHelper.START;
        // makeMovementFlags packs the drag and swipe masks into the single int that
        // ItemTouchHelper expects.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    //不绘制拖动或滑动时的位移
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    }

}
