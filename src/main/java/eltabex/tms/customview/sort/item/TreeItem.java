package eltabex.tms.customview.sort.item;

import eltabex.tms.customview.sort.base.ViewHolder;

/**
 * One row of a tree list: its data, its layout and how the data fills the row.
 */
public abstract class TreeItem<D> {

    private D data;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    /** Layout of the row. */
    protected abstract int initLayoutId();

    public abstract void onBindViewHolder(ViewHolder viewHolder);

    /** The row was tapped; nothing happens unless a subclass says so. */
    public void onClick(ViewHolder holder) {
    }
}
