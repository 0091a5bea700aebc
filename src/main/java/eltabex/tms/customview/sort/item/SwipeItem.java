package eltabex.tms.customview.sort.item;

import eltabex.tms.customview.sort.base.ViewHolder;
import eltabex.tms.customview.sort.widget.swipe.SwipeItemMangerInterface;
import eltabex.tms.customview.sort.widget.swipe.SwipeLayout;

/**
 * A row with a swipe-out part (e.g. a delete button) laid out from getSwipeLayoutId.
 */
public interface SwipeItem {

    /** The edge the swipe-out part comes from. */
    SwipeLayout.DragEdge getDragEdge();

    void onBindSwipeView(ViewHolder viewHolder, int position, SwipeItemMangerInterface swipeManger);

    int getSwipeLayoutId();
}
