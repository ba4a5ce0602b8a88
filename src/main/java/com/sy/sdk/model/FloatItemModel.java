/*
 * Holds an id string and display text for one floating item. Both fields are package-private and
 * start null.
 */
package com.sy.sdk.model;

public class FloatItemModel {
    String rId;

    public String getRId() {
        return rId;
    }

    public void setRId(String rId) {
        this.rId = rId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    String text;
}
