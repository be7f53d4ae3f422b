/*
 * RecyclerView adapter that shows a list of ItemRecycler entries, each inflated from item_recycler
 * with only its name text bound. setItems replaces the backing list without notifying the view, so
 * callers must call a notify method afterwards; a null list shows zero rows. onCreateViewHolder
 * and onBindViewHolder hand off to the public createItemViewHolder and bindItem. An optional
 * OnItemClickListener receives the clicked row's current adapter position.
 */
package com.galsario.android.mylib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsario.android.mylib.R;
import com.galsario.android.mylib.entity.ItemRecycler;

import java.util.List;

public class ItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<? extends ItemRecycler> items;

    private LayoutInflater inflater;
    private OnItemClickListener clickListener;

    private Context context;

    public ItemRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setItems(List<? extends ItemRecycler> data) {
        items = data;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder)holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup,
                                        int viewType) {
        // The parent is passed with attachToRoot false so the row gets its layout params from the
        // parent; RecyclerView attaches the row itself later.
        View view = inflater.inflate(R.layout.item_recycler, viewGroup, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        viewHolder.nameView = view.findViewById(R.id.tv_name);
        return viewHolder;
    }

    public void bindItem(final ItemViewHolder viewHolder, int position) {
        // RecyclerView asks only for positions below getItemCount, so items is non-null whenever
        // this runs.
        ItemRecycler item = items.get(position);
        viewHolder.nameView.setText(item.getName());

        // The listener has to be set before rows are bound, because rows bound while it is null
        // get no click handler until they are bound again.
        if (clickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of being captured at bind time,
                    // because inserts or removals after binding shift it; it can be
                    // RecyclerView.NO_POSITION while layout is changing.
                    int position = viewHolder.getAdapterPosition();
                    clickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
