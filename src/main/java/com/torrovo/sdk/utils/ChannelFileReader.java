package com.torrovo.sdk.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This type provides a set of static functions for reading a channel info
 * stored in a file entry.
 */
public final class ChannelFileReader {
    /**
     * Entry ID under which the channel JSON is stored in the file's entry block.
     */
    private static final int CHANNEL_INFO_FILE_ENTRY_ID = 0x71777777;
    private static final String CHANNEL = "channel";

    /**
     * Searches the given file for the specific entry ID associated with the
     * channel info field and returns the channel found there.
     *
     * @param file APK file
     * @return {@link ChannelInfo} in APK file, or null if there was some problem reading from it [file not found, bad file format, ...] or there was none found in the file.
     */
    public static ChannelInfo readChannelInfo(File file) {
        Map<String, String> jsonMap = readJsonMap(file);
        if (jsonMap == null) {
            return null;
        }
        // The channel key is removed so the properties map holds only the other pairs. The channel
        // is null if the key is absent.
        String channel = jsonMap.get(CHANNEL);
        jsonMap.remove(CHANNEL);
        return new ChannelInfo(channel, jsonMap);
    }

    /**
     * Returns null when the entry is missing or is not a JSON object. A value that getString
     * rejects makes the whole result null rather than a partial map.
     */
    public static Map<String, String> readJsonMap(File file) {
        try {
            String rawJson = readFileText(file);
            if (rawJson != null) {
                JSONObject jsonObject = new JSONObject(rawJson);
                Iterator<?> iterator = jsonObject.keys();
                Map<String, String> jsonMap = new HashMap<String, String>();

                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = jsonObject.getString(key);
                    jsonMap.put(key, value);
                }
                return jsonMap;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readFileText(File file) {
        return FileEntryReader.readEntryAsString(file, CHANNEL_INFO_FILE_ENTRY_ID);
    }
}
