/*
 * Contract for the entries the list adapter can show: each supplies an id and a display name.
 */
package com.galsario.android.mylib.entity;

public interface ItemRecycler {
    String getId();
    String getName();
}
