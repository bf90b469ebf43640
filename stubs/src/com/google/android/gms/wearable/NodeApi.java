/*
 * Stand-in for Play services' wearable NodeApi: the devices connected to this one, as they are
 * handed in.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class NodeApi {
    private final List<Node> mNodes = new ArrayList<>();

    public interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }

    public void connectNode(Node node) {
        mNodes.add(node);
    }

    public void disconnectAll() {
        mNodes.clear();
    }

    /**
     * Ignores the client and gives a copy of the handed-in nodes with success; no device is
     * queried.
     */
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<>(mNodes);
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }
}
