/*
 * Holds the name and time strings a recording row shows, plus a creation date that has only a
 * setter here; getType returns TYPE_CONTENT so the adapter picks the recording layout.
 */
package com.pelbebex.smart.free_macro.model;

public class ContentItem extends ListItem {
    private String name;
    private String creationTime;
    private String creationDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public int getType() {
        return TYPE_CONTENT;
    }
}
