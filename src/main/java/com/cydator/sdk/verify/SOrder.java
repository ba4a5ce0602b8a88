/*
 * Holds one order's number, extension, URL, key and an int switch state. All of these are set and
 * read through plain accessors.
 */
package com.cydator.sdk.verify;

/**
* 订单实体类
*/
public class SOrder {
    private String order; // 订单号
    private String extension;
    private String url;
    /**
     * Set to 0 by the constructor and exposed through setSw/getSw rather than under its own name.
     */
    private int switchState;
    private String key;

    /**
     * Only the order number and extension are set here, so the URL and key stay null until their
     * setters run.
     */
    public SOrder(String order,String extension){
        switchState = 0;
        this.order = order;
        this.extension = extension;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setSw(int sw) {
        this.switchState = sw;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrder() {
        return order;
    }

    public int getSw() {
        return switchState;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }
}
