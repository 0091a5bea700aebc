package eltabex.tms.customview.sort.widget.swipe;

/**
 * Keeps track of the swiped-open rows of a list.
 */
public interface SwipeItemMangerInterface {

    void closeAllItems();
}
