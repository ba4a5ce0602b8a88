package com.torrovo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Store connection data locally between restarts.
 */
@SuppressWarnings("JavaDoc")
public class ConnectionStore {
    /**
     * This is null when the store is constructed with a null context. Only isEmpty handles that
     * case, and the other methods throw NullPointerException.
     */
    private SharedPreferences preferences = null;

    public ConnectionStore(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("UNIFYSDK_STORE", Context.MODE_PRIVATE);
        }
    }

    /**
     * Concatenate all the strings in the given collection, separated by the given separator.
     */
    static String join(Collection<String> s, String delimiter) {
        // The counter is compared with the size so the delimiter goes only between items. For
        // example, ["a", "b"] with ":::" gives "a:::b".
        StringBuilder builder = new StringBuilder();
        Iterator<String> iter = s.iterator();
        int i = 0;
        while (iter.hasNext()) {
            builder.append(iter.next());
            i += 1;
            if (i < s.size()) {
                builder.append(delimiter);
            }
        }
        return builder.toString();
    }

    /**
     * Add a new request to the store.
     *
     * @param request The request to add.
     */
    public synchronized void addConnection(String request) {
        // Null or empty requests are ignored. Once 1000 entries are stored, new ones are dropped
        // without notice.
        if (request == null || request.length() <= 0) return;

        List<String> connections = new ArrayList<String>(Arrays.asList(getConnections()));
        if (connections.size() < 1000) {
            connections.add(request);
            // The whole list is rewritten as one string on each change. apply() persists
            // asynchronously, but later reads see the new value at once.
            preferences.edit().putString("CONNECTIONS", join(connections, ":::")).apply();
        }
    }

    /**
     * Get all available connections.
     *
     * @return The array of connections.
     */
    public String[] getConnections() {
        String stored = preferences.getString("CONNECTIONS", "");
        // An empty stored string means no entries. Splitting it would give one empty entry
        // instead.
        return stored.length() == 0 ? new String[0] : stored.split(":::");
    }

    /**
     * Remove a connection from the store.
     */
    public synchronized void removeConnection(String connection) {
        if (connection == null || connection.length() <= 0) return;

        List<String> connections = new ArrayList<String>(Arrays.asList(getConnections()));
        // Removes only the first equal entry, so a duplicate event stays for the next pass.
        boolean removed = connections.remove(connection);
        if (removed) {
            preferences.edit().putString("CONNECTIONS", join(connections, ":::")).apply();
        }
    }

    /**
     * Checks if this connection store is empty.
     *
     * @return True if no items are present.
     */
    public boolean isEmpty() {
        return preferences == null || preferences.getString("CONNECTIONS", "").length() == 0;
    }
}
