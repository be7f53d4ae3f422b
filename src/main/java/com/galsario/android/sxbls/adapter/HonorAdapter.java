/*
 * Shows HonorEntity rows from item_honor through CommonViewHolder, each with its score text and
 * its level after a label prefix. The list is set from outside, and removeItem deletes a row from
 * it and animates the removal.
 */
package com.galsario.android.sxbls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galsario.android.mylib.entity.HonorEntity;
import com.galsario.android.mylib.views.recycler.CommonViewHolder;
import com.galsario.android.sxbls.R;

import java.util.List;

public class HonorAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<HonorEntity> honors;

    public HonorAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setHonors(List<HonorEntity> honors) {
        this.honors = honors;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<HonorEntity> getHonors() {
        return honors;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(inflater.inflate(R.layout.item_honor, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;

        viewHolder.setText(R.id.item_content,honors.get(position).getSpeakscore());
        viewHolder.setText(R.id.item_level,"级别："+honors.get(position).getSpeakhonor());
    }

    @Override
    public int getItemCount() {
        return honors != null ? honors.size() : 0;
    }

    /**
     * Removes from the same list the adapter reads, then reports only that position, so later rows
     * shift up by one. The list must be set and the position in range, or the remove throws.
     */
    public void removeItem(int position){
        honors.remove(position);
        notifyItemRemoved(position);
    }
}
