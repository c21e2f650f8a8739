/*
 * Defines the two view type values, which must stay distinct for the adapter's casts to hold.
 */
package com.pelbebex.smart.free_macro.model;

/**
 * A row of the sectioned recordings list: a date header or a recording.
 */
public abstract class ListItem {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CONTENT = 1;

    public abstract int getType();
}
