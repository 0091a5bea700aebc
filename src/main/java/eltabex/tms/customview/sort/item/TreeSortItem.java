package eltabex.tms.customview.sort.item;

import java.util.List;

/**
 * A group row under a sort key (e.g. an index letter) whose children are built from its data.
 */
public abstract class TreeSortItem<D> extends TreeItem<D> {

    private Object sortKey;

    protected abstract List<TreeItem> initChildList(D data);

    public Object getSortKey() {
        return sortKey;
    }
}
