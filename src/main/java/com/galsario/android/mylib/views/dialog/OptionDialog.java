package com.galsario.android.mylib.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galsario.android.mylib.R;
import com.galsario.android.mylib.adapter.ItemRecyclerAdapter;
import com.galsario.android.mylib.entity.ItemRecycler;

import java.util.List;

/**
 * A dialog with a title and either up to four option rows or a list of ItemRecycler names.
 */
public class OptionDialog {

    private final Dialog dialog;

    public OptionDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option);
    }

    public OptionDialog setTitle(String title) {
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        return this;
    }

    public OptionDialog setOption1(String text, View.OnClickListener listener) {
        return setOption(R.id.tv_option1, text, listener);
    }

    public OptionDialog setOption2(String text, View.OnClickListener listener) {
        return setOption(R.id.tv_option2, text, listener);
    }

    public OptionDialog setOption3(String text, View.OnClickListener listener) {
        return setOption(R.id.tv_option3, text, listener);
    }

    public OptionDialog setOption4(String text, View.OnClickListener listener) {
        return setOption(R.id.tv_option4, text, listener);
    }

    private OptionDialog setOption(int id, String text, View.OnClickListener listener) {
        TextView option = dialog.findViewById(id);
        option.setText(text);
        option.setOnClickListener(listener);
        option.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shows the items' names; a tap passes the item's position to the listener.
     */
    public OptionDialog setData(List<? extends ItemRecycler> items, ItemRecyclerAdapter.OnItemClickListener listener) {
        RecyclerView list = dialog.findViewById(R.id.rv_options);
        ItemRecyclerAdapter adapter = new ItemRecyclerAdapter(dialog.getContext());
        adapter.setItems(items);
        adapter.setOnItemClickListener(listener);
        list.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
        list.setAdapter(adapter);
        list.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
