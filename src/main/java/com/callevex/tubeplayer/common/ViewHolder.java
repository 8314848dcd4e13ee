/*
 * Caches findViewById results per root view in a SparseArray stored as the root's tag, so repeated
 * lookups of the same id skip the view search.
 */
package com.callevex.tubeplayer.common;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    public static <T extends View> T get(View root, int id) {

        // This takes over the root's tag; if the tag already holds another type, the cast throws
        // ClassCastException.
        SparseArray<View> childViews = (SparseArray<View>) root.getTag();
        if (childViews == null) {
            childViews = new SparseArray<>();
            root.setTag(childViews);
        }

        View childView = childViews.get(id);
        if (childView == null) {
            childView = root.findViewById(id);
            childViews.put(id, childView);
        }

        return (T) childView;
    }
}
