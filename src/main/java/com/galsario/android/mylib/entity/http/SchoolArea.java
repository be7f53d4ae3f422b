package com.galsario.android.mylib.entity.http;

import com.galsario.android.mylib.entity.ItemRecycler;

/**
 * An area of schools; its id is a number that getId gives as text.
 */
public class SchoolArea implements ItemRecycler {

    private Integer id;
    private String name;

    public SchoolArea(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public String getName() {
        return name;
    }
}
