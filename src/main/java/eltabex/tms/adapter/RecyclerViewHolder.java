/*
 * Caches child views by id: the first getView finds and stores the view, and later calls reuse it;
 * a missing id stores null and is searched again.
 */
package eltabex.tms.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();

    RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }
}
