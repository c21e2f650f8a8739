/*
 * A section row carrying the one text the adapter puts in tvHeader; its type selects the header
 * layout.
 */
package com.pelbebex.smart.free_macro.model;

public class Header extends ListItem {
    private String header;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
