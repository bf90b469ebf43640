/*
 * Stand-in for Play services' wearable MessageApi: keeps every message sent, with its node and
 * path.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class MessageApi {
    private final List<Message> mSent = new ArrayList<>();

    public static final class Message {
        public final String nodeId;
        public final String path;
        public final byte[] data;

        Message(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
        }
    }

    /**
     * Only records the message and reports success; nothing is delivered, and client and node go
     * unchecked.
     */
    public synchronized PendingResult<Status> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        mSent.add(new Message(nodeId, path, data));
        return new PendingResult<>(Status.SUCCESS);
    }

    public synchronized List<Message> getSentMessages() {
        return new ArrayList<>(mSent);
    }
}
