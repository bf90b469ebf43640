package pl.wm.mobilneapi;

import java.util.List;

import pl.wm.database.quests_points;
import pl.wm.localdatabase.local_comments;
import pl.wm.localdatabase.quests_answers;
import pl.wm.localdatabase.quests_answersDao;

/**
 * The user's own data on the device: comments waiting to be sent, and quest answers.
 */
public class UserDatabaseObjects {

    public static List<local_comments> getComments() {
        // Needs MobileApi.initialize first, or the user session is null.
        return MobileApi.getUserSession().getLocal_commentsDao().loadAll();
    }

    public static void deleteComments() {
        MobileApi.getUserSession().getLocal_commentsDao().deleteAll();
    }

    private static List<quests_answers> getAnswers(quests_points point) {
        return MobileApi.getUserSession().getQuests_answersDao().queryBuilder()
                .where(quests_answersDao.Properties.Point_id.eq(point.getId())).list();
    }

    /**
     * True once the point has questions and every one of them has an answer.
     */
    public static boolean allAnswered(quests_points point) {
        int questions = point.getQuestions() == null ? 0 : point.getQuestions();
        // A point without questions is never complete. Using >= means more answers than questions
        // still count as complete.
        return questions > 0 && getAnswers(point).size() >= questions;
    }

    public static int getScore(quests_points point) {
        int score = 0;
        for (quests_answers answer : getAnswers(point)) {
            // An answer without a score adds 0.
            score += answer.getScore() == null ? 0 : answer.getScore();
        }
        return score;
    }
}
