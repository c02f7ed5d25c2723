// Stand-in for the app's backend, used by tests and the start command: the chat messages it has
// passed on.
package com.melraro.backend;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** The messages sent through one store's users, by message id, and who has read each. */
public final class Chats {

    /** One message: to a user (to) or to a group (groupId). */
    public static class Message {
        public final String id, from, to, groupId, content, type;
        public final Set<String> readBy = new HashSet<String>();

        Message(String id, String from, String to, String groupId, String content, String type) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.groupId = groupId;
            this.content = content;
            this.type = type;
        }
    }

    private static final Map<Store, Chats> all = new WeakHashMap<Store, Chats>();
    public final Map<String, Message> messages = new LinkedHashMap<String, Message>();

    /** The messages of a store (a test's new Store starts with none). */
    public static synchronized Chats of(Store store) {
        Chats chats = all.get(store);
        if (chats == null) {
            chats = new Chats();
            all.put(store, chats);
        }
        return chats;
    }
}
