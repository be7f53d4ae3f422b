/*
 * Row holder that finds child views by id through a per-holder cache and offers a chainable text
 * setter on top of it.
 */
package com.galsario.android.mylib.views.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final HashSet<Integer> pendingIds = new HashSet<>();
    private final HashSet<Integer> visibleIds = new HashSet<>();
    public View rootView;

    public CommonViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    public CommonViewHolder setText(int id,CharSequence text){
        TextView textView = findView(id);
        textView.setText(text);
        return this;
    }

    /**
     * The first lookup of an id searches rootView and stores the result. An id that is not found
     * is stored as null, which reads as a miss, so it is searched again next time. The cast is
     * unchecked, so a wrong T throws at the caller.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }

        return (T)view;
    }
}
