package pl.wm.mobilneapi.network.models;

/**
 * The user's answer to a poll.
 */
public class PollResponse {
    /**
     * These field names become the JSON keys of sendPoll's body.
     */
    public long poll_id;
    public long answer_id;

    public PollResponse(long pollId, long answerId) {
        poll_id = pollId;
        answer_id = answerId;
    }
}
