/*
 * Carries an event's distinct id, time, type, name and properties, and turns most of them into a
 * JSON string with toJson.
 */
package com.torrovo.sdk.entry;

import org.json.JSONObject;

public class EventInfo {
    public String getDistinctId() {
        return distinctId;
    }

    public String getEvent() {
        return event;
    }

    public Object getProperties() {
        return properties;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setProperties(Object properties) {
        this.properties = properties;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String distinctId;
    private long time;
    private String type;
    private String event;
    private Object properties;



    /**
     * Writes time, type, event and properties. A time of 0 is replaced by the current Unix time in
     * seconds, so currentTimeMillis 1234567 gives 1234. Returns null if building the JSON fails.
     */
    public String toJson(){
        try {
            JSONObject dataJson = new JSONObject();

            if (this.time != 0) {
                dataJson.put("time", this.time);
            }else{
                dataJson.put("time", System.currentTimeMillis() / 1000L);
            }

            // org.json's put removes the key when the value is null, so an unset type, event or
            // properties is left out of the output.
            dataJson.put("type", this.type);
            dataJson.put("event", this.event);
            dataJson.put("properites", this.properties);


            return dataJson.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
