/*
 * One poll answer: its question and answers, each answer with its text and an int vote count.
 */
package pl.wm.mobilneapi.network.callbacks.wrapers;

import java.util.List;

public class MPoll extends MBase {
    public Poll poll;

    public static class Poll {
        public long id;
        public String question;
        public List<Answer> answers;
    }

    public static class Answer {
        public long id;
        public String text;
        public int votes;
    }
}
