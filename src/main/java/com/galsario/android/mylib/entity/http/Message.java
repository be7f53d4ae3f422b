package com.galsario.android.mylib.entity.http;

/**
 * A message to the user; status "0" waits for agreement and "1" is agreed.
 */
public class Message {

    private String id;
    private String messageContent;
    private String status;

    public String getId() {
        return id;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
