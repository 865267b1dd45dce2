// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Messaging is not served on
// Maven Central), not the real library: only what this project's callers use.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** A push message: its sender under "from" and its data entries. */
public final class RemoteMessage {
    public final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The message's text entries, less the sender. */
    public Map<String, String> data() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only "from" is dropped here; Firebase's data map also leaves out other reserved
            // keys, such as collapse_key.
            if (!"from".equals(key) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
