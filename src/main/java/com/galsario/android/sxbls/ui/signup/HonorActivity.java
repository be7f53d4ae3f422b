/*
 * Shows the signup user's honors in a swipe-to-delete list, with a button that opens
 * HonorAddActivity to add one. Each resume refills the adapter from user's honor list. A delete
 * goes the other way: it removes the row from the adapter and then writes the adapter's remaining
 * honors back to user. The base class saves user when this activity pauses.
 */
package com.galsario.android.sxbls.ui.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galsario.android.mylib.views.recycler.DeleteRecyclerView;
import com.galsario.android.sxbls.R;
import com.galsario.android.sxbls.adapter.HonorAdapter;

public class HonorActivity extends SignupBaseActivity {

    private DeleteRecyclerView recyclerView;
    private HonorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor);
        setupTitleBar(true, "", "获得荣誉", "", "");
        findViewById(R.id.tv_add_honor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HonorActivity.this, HonorAddActivity.class));
            }
        });

        recyclerView = (DeleteRecyclerView) findViewById(R.id.id_item_remove_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HonorAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new DeleteRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onDelete(int position) {
                // Removing from the adapter first means getHonors below returns the list without
                // the deleted row, and that list then replaces user's.
                adapter.removeItem(position);
                user.setHonorList(adapter.getHonors());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setHonors(user.getHonorList());
        adapter.notifyDataSetChanged();
    }
}
