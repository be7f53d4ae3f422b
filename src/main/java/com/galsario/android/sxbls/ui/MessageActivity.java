/*
 * Shows the user's messages in a list with delete and confirm actions. Messages are loaded from
 * the server by passing the token and the last stored body, which is kept under message_list plus
 * the username. A parsed result replaces both the adapter contents and the stored body. A delete
 * calls the server and, on result code 0, clears that stored body and removes the message from the
 * adapter. A confirm sets the message's status to 1 on result code 0. Adapter changes are posted
 * with runOnUiThread.
 */
package com.galsario.android.sxbls.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.mylib.entity.HttpResultEntity;
import com.galsario.android.mylib.entity.http.Message;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.mylib.views.recycler.DeleteRecyclerView;
import com.galsario.android.sxbls.R;
import com.galsario.android.sxbls.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    private DeleteRecyclerView recyclerView;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setupTitleBar(true, "",  "消息通知", "", "");

        recyclerView = (DeleteRecyclerView) findViewById(R.id.id_item_remove_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnItemClickListener(new DeleteRecyclerView.OnItemClickListener() {
            // Taps on an item do nothing; only the delete gesture is handled.
            @Override
            public void onItemClick(View view, int position) { }

            @Override
            public void onDelete(final int position) {
                // The message is taken from the list as it is when the delete fires; on success it
                // is removed wherever it then stands.
                final Message message = adapter.getMessages().get(position);
                ApiClient.deleteMessage(AppPreferences.getToken(getApplication()),
                        message.getId(), new HttpCallback() {
                            @Override
                            protected void onSuccess(String body) throws JsonSyntaxException {
                                super.onSuccess(body);
                                HttpResultEntity entity = parseResult(body);
                                // Result code "0" means success. A null entity or any other code
                                // leaves both the list and the stored body untouched.
                                if (entity != null && "0".equals(entity.getResultCode())) {
                                    // Clearing the stored list means the next load no longer
                                    // receives a body that still holds the deleted message.
                                    AppPreferences.putValue(getApplication(),
                                            "message_list"+AppPreferences.getUsername(getApplication()),"");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An index of -1, when the message is no longer in the
                                            // list, skips the removal.
                                            int index = adapter.getMessages().indexOf(message);
                                            if (index >= 0) adapter.removeItem(index);
                                        }
                                    });
                                }
                            }
                        });
            }
        });
        adapter.setOnOkClickListener(new MessageAdapter.OnOkClickListener() {
            @Override
            public void onOkClick(View view, final int position) {
                // The tapped message object is captured here, so the later update marks that
                // object even if list positions move in the meantime.
                final Message message = adapter.getMessages().get(position);
                ApiClient.saveMessage(AppPreferences.getToken(getApplication()),
                        message.getId(), new HttpCallback() {
                            @Override
                            protected void onSuccess(String body) throws JsonSyntaxException {
                                super.onSuccess(body);
                                HttpResultEntity entity = parseResult(body);
                                if (entity != null && "0".equals(entity.getResultCode())) {
                                    // Status "1" is set on the tapped message only after the server
                                    // accepts, on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            message.setStatus("1");
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
            }
        });

        // The stored body for the current username is passed in first, along with the token; a
        // different username reads a different key.
        ApiClient.loadMessages(AppPreferences.getValue(getApplication(),
                "message_list"+AppPreferences.getUsername(getApplication())), AppPreferences.getToken(getApplication()), new HttpCallback() {
            @Override
            protected void onSuccess(String body) throws JsonSyntaxException {
                super.onSuccess(body);
                try{
                    // The body is stored only once it parses; any exception from parsing or storing
                    // is printed and dropped without a toast.
                    final List<Message> list = toList(getField(parseResult(body), "messList"), Message[].class);
                    AppPreferences.putValue(getApplication(),
                            "message_list"+AppPreferences.getUsername(getApplication()),body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty list only shows a toast; the adapter keeps its
                            // earlier messages.
                            if (list == null || list.size() == 0) showToast("没有消息");
                            else {
                                // A new ArrayList gives the adapter its own list, which removeItem
                                // later changes.
                                adapter.setMessages(new ArrayList<>(list));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
