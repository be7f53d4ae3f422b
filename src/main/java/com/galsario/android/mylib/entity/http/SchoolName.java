package com.galsario.android.mylib.entity.http;

import com.galsario.android.mylib.entity.ItemRecycler;

/**
 * A school of an area.
 */
public class SchoolName implements ItemRecycler {

    private String id;
    private String name;

    public SchoolName(String id, String name) {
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
