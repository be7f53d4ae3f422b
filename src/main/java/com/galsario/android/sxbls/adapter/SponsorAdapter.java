/*
 * Lists Sponsor ads as rows with a title and an image, and opens DetailsActivity on a tap, passing
 * an advert URL built from the sponsor id along with the ad title. setData supplies the list,
 * createSponsorViewHolder builds rows with their views found once, and bindSponsor fills the rows
 * and wires their clicks.
 */
package com.galsario.android.sxbls.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsario.android.mylib.entity.http.Sponsor;
import com.galsario.android.mylib.utils.ImageDisplayUtils;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.sxbls.R;
import com.galsario.android.weblib.DetailsActivity;

import java.util.List;

public class SponsorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Sponsor> sponsors;
    private LayoutInflater inflater;
    private Context context;

    public SponsorAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference only and does not notify the view; a null list gives a count of zero.
     */
    public void setData(List<Sponsor> data) {
        this.sponsors = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSponsorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast depends on every holder coming from createSponsorViewHolder, the only kind this
        // adapter creates.
        bindSponsor((SponsorViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return sponsors == null ? 0 : sponsors.size();
    }


    public SponsorViewHolder createSponsorViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sponsor, parent, false);
        SponsorViewHolder viewHolder = new SponsorViewHolder(view);
        viewHolder.title = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.icon = (ImageView) view.findViewById(R.id.iv_icon);
        return viewHolder;
    }

    public void bindSponsor(SponsorViewHolder viewHolder, int position) {
        final Sponsor sponsor = sponsors.get(position);
        viewHolder.title.setText(sponsor.getAdTitle());
        ImageDisplayUtils.load(context, sponsor.getImgFile(), viewHolder.icon);
        // The listener is rebound on each bind and captures the final local sponsor, so a recycled
        // row opens the ad it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsActivity.class);
                // ApiClient builds the page URL from the sponsor id, and the ad title is sent as
                // the title extra.
                intent.putExtra("url", ApiClient.advertUrl(sponsor.getId()));
                intent.putExtra("title",sponsor.getAdTitle());
                context.startActivity(intent);
            }
        });

    }

    class SponsorViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;

        SponsorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
