/*
 * Lists Compet items as rows with a title and an image, and opens DetailsActivity for a tapped
 * row. The list comes from setData and is read at bind time. Each bind wires the row's click to
 * the item bound then, and the click builds the detail URL from that item's video id plus a login
 * flag.
 */
package com.galsario.android.sxbls.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsario.android.mylib.entity.http.Compet;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.ImageDisplayUtils;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.sxbls.R;
import com.galsario.android.weblib.DetailsActivity;

import java.util.List;

public class ContestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Compet> contests;
    private LayoutInflater inflater;
    private Context context;

    public ContestAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and does not notify the view of the change; while no
     * list is set, the count is zero.
     */
    public void setData(List<Compet> data) {
        this.contests = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContestViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from
        // createContestViewHolder.
        bindContest((ContestViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return contests == null ? 0 : contests.size();
    }


    public ContestViewHolder createContestViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contest, parent, false);
        ContestViewHolder viewHolder = new ContestViewHolder(view);
        // Child views are looked up once per holder here rather than on every bind.
        viewHolder.title = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.icon = (ImageView) view.findViewById(R.id.iv_icon);
        return viewHolder;
    }

    public void bindContest(ContestViewHolder viewHolder, int position) {
        final Compet compet = contests.get(position);
        viewHolder.title.setText(compet.getImgTitle());
        ImageDisplayUtils.load(context, compet.getImgUrl(), viewHolder.icon);
        // The listener is replaced at every bind, so a recycled row opens the item it currently
        // shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsActivity.class);
                // The flag is "1" when the stored token is non-empty and "0" otherwise, read when
                // the row is clicked rather than when it is bound.
                intent.putExtra("url", ApiClient.videoDetailUrl(compet.getVideoId(),
                        TextUtils.isEmpty(AppPreferences.getToken(context)) ? "0" : "1"));
                intent.putExtra("title", compet.getImgTitle());
                context.startActivity(intent);
            }
        });

    }

    class ContestViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;

        ContestViewHolder(View itemView) {
            super(itemView);
        }
    }
}
