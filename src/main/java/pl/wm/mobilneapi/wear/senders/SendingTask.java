/*
 * Delivers one byte payload on one message path to each watch node that is connected when the task
 * runs, on a background thread. A string given to the constructor is first turned into UTF-8
 * bytes. doInBackground blocks for the node list, then sends to the nodes one at a time.
 */
package pl.wm.mobilneapi.wear.senders;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.Charset;

/**
 * Sends a message on a path to every connected watch, off the main thread; text travels as UTF-8.
 */
public class SendingTask extends AsyncTask<Void, Void, Void> {
    private final GoogleApiClient client;
    private final String path;
    private final byte[] data;

    public SendingTask(GoogleApiClient client, String path, String message) {
        this(client, path, message.getBytes(Charset.forName("UTF-8")));
    }

    public SendingTask(GoogleApiClient client, String path, byte[] data) {
        this.client = client;
        this.path = path;
        this.data = data;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (Node node : Wearable.NodeApi.getConnectedNodes(client).await().getNodes()) {
            // await blocks this worker thread, so each send finishes before the next starts. With
            // no connected node, nothing is sent.
            Wearable.MessageApi.sendMessage(client, node.getId(), path, data).await();
        }
        return null;
    }
}
