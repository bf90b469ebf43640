/*
 * Comments for one item in the shape the server sends them, and a way to build that same shape
 * from comments stored on the device for posting.
 */
package pl.wm.mobilneapi.network.callbacks.wrapers;

import java.util.ArrayList;
import java.util.List;

import pl.wm.localdatabase.local_comments;

public class MComments extends MBase {
    public List<Comment> commentsList;

    public static class Comment {
        public long id;
        public String module;
        public long item_id;
        public String author;
        public String content;
        public long date;
    }

    /**
     * Replaces any current list; id and author stay at their defaults, a null item id or date
     * becomes 0, and otherwise date is its getTime() value.
     */
    public void setListFromLocal(List<local_comments> localList) {
        commentsList = new ArrayList<>();
        for (local_comments local : localList) {
            Comment comment = new Comment();
            comment.module = local.getModule();
            comment.item_id = local.getItem_id() == null ? 0 : local.getItem_id();
            comment.content = local.getContent();
            comment.date = local.getDate() == null ? 0 : local.getDate().getTime();
            commentsList.add(comment);
        }
    }
}
