package eltabex.tms.customview.sort.item;

import java.util.List;

/**
 * A group row under a sort key (e.g. an index letter) whose children are built from its data.
 */
public abstract class TreeSortItem<D> extends TreeItem<D> {

    private Object sortKey;
    private List<TreeItem> childs;

    /** Builds the child rows when the data is set. */
    @Override
    public void setData(D data) {
        super.setData(data);
        childs = initChildList(data);
    }

    protected abstract List<TreeItem> initChildList(D data);

    public List<TreeItem> getChilds() {
        return childs;
    }

    public Object getSortKey() {
        return sortKey;
    }

    public void setSortKey(Object sortKey) {
        this.sortKey = sortKey;
    }
}
