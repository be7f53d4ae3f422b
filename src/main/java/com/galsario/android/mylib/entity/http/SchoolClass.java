package com.galsario.android.mylib.entity.http;

import com.galsario.android.mylib.entity.ItemRecycler;

/**
 * A class of a grade.
 */
public class SchoolClass implements ItemRecycler {

    private String id;
    private String name;

    public SchoolClass(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
