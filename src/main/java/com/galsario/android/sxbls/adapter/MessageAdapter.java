/*
 * Shows Message rows with their content and an OK button whose look and click depend on the
 * message status, and reports OK clicks through OnOkClickListener. Rows use CommonViewHolder over
 * recyclerview_item_layout, which must hold item_content and item_ok as TextViews. removeItem
 * deletes a row from the held list and animates it out.
 */
package com.galsario.android.sxbls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsario.android.mylib.entity.http.Message;
import com.galsario.android.mylib.views.recycler.CommonViewHolder;
import com.galsario.android.sxbls.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<Message> messages;
    private OnOkClickListener listener;

    public MessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Stores the list by reference without notifying the view; getMessages returns that same list.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(inflater.inflate(R.layout.recyclerview_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder viewHolder = (CommonViewHolder) holder;
        Message message = messages.get(position);
        viewHolder.setText(R.id.item_content,message.getMessageContent());
        final TextView item_ok = (TextView) viewHolder.findView(R.id.item_ok);
        // Status "0" shows an active OK button. Any other status shows the agreed label with no
        // background and no click. A recycled row is reset either way.
        if ("0".equals(message.getStatus())) {
            // The OK click is wired only if a listener was set before this bind, and reports the
            // row's position at the time of the click.
            if (listener!=null){
                item_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so rows shifted by removeItem
                        // report their new place. It is RecyclerView.NO_POSITION (-1) while the
                        // row is being removed or the data is being laid out again.
                        listener.onOkClick(item_ok,viewHolder.getAdapterPosition());
                    }
                });
            }
            item_ok.setText("同意");
            item_ok.setTextColor(context.getResources().getColor(android.R.color.white));
            item_ok.setBackgroundResource(R.drawable.select_btn_ok);
        } else {
            item_ok.setOnClickListener(null);
            item_ok.setText("已同意");
            item_ok.setTextColor(context.getResources().getColor(R.color.color_3));
            item_ok.setBackgroundResource(0);
        }
    }

    /**
     * Removes from the held list and reports only that position. The list must be set and the
     * position valid, or the call throws.
     */
    public void removeItem(int position){
        messages.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * A listener set after rows are bound reaches those rows only when they are bound again.
     */
    public void setOnOkClickListener(OnOkClickListener listener){
        this.listener = listener;
    }

    public interface OnOkClickListener{
        void onOkClick(View item_ok,int position);
    }
}
