package com.galsario.android.mylib.entity.http;

import com.galsario.android.mylib.entity.ItemRecycler;

/**
 * A debate subject of a grade: its name and the text of the question.
 */
public class Subject implements ItemRecycler {

    private String id;
    private String name;
    private String content;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
