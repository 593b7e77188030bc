package ru.talrono.quizisoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talrono.quizisoip.Screens.next;
import static ru.talrono.quizisoip.Screens.open;
import static ru.talrono.quizisoip.Screens.personalPage;
import static ru.talrono.quizisoip.Screens.sql;
import static ru.talrono.quizisoip.Screens.text;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Jobs 5 and 6: the fifteen timed questions, then the score, stored once. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private static final int[] BUTTONS = {R.id.reply, R.id.var2, R.id.var3, R.id.var4};

    /** The question, the right answer and the other options of a row of questions. */
    private static List<String> row(int id) throws Exception {
        try (Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
             ResultSet rs = con.createStatement().executeQuery("SELECT * FROM questions WHERE id=" + id)) {
            rs.next();
            return Arrays.asList(rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6));
        }
    }

    /** The button of the screen that shows the text, after checking that it shows all four options. */
    private static View button(Activity screen, List<String> row, String option) {
        View found = null;
        HashSet<String> shown = new HashSet<>();
        for (int id : BUTTONS) {
            shown.add(text(screen, id));
            if (text(screen, id).equals(option)) {
                found = screen.findViewById(id);
            }
        }
        assertEquals(new HashSet<>(row.subList(1, 5)), shown);
        return found;
    }

    @Test
    public void quizCountsRightAnswersThenStoresTheScoreOnce() throws Exception {
        sql("DELETE FROM users WHERE email = ?", "quiz@test.ru");
        PersonalActivity personal = personalPage("quiz@test.ru");
        personal.findViewById(R.id.btnGo).performClick();
        Activity screen = next(personal, Quiz.class);

        Class<?>[] screens = {Quiz.class, Ask2.class, Ask3.class, Ask4.class, Ask5.class, Ask6.class, Ask7.class,
                Ask8.class, Ask9.class, Ask10.class, Ask11.class, Ask12.class, Ask13.class, Ask14.class,
                Ask15.class, ResultActivity.class};
        for (int id = 1; id <= 15; id++) {
            List<String> row = row(id);
            assertEquals(row.get(0) + "\n", text(screen, R.id.tvAsk));
            screen.onBackPressed();
            assertFalse("back leaves question " + id, screen.isFinishing());
            if (id == 5) {
                // A wrong answer moves on without a point.
                button(screen, row, row.get(2)).performClick();
            } else if (id == 9) {
                // So does the end of the 21 seconds.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
                assertFalse(screen.isFinishing());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            } else {
                button(screen, row, row.get(1)).performClick();
            }
            assertTrue(screen.isFinishing());
            screen = next(screen, screens[id].asSubclass(Activity.class));
        }

        assertEquals("Ваш результат: 13 из 15", text(screen, R.id.tvResult));
        try (Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
             ResultSet rs = con.createStatement().executeQuery("SELECT result FROM users WHERE email='quiz@test.ru'")) {
            assertTrue(rs.next());
            assertEquals(13, rs.getInt(1));
            assertFalse(rs.next());
        }
        screen.findViewById(R.id.btnBack).performClick();
        personal = next(screen, PersonalActivity.class);
        personal.findViewById(R.id.btnGo).performClick();
        next(personal, ErrorActivity.class);
    }

    @Test
    public void quizScreenShowsWhyTheQuestionDidNotLoad() throws Exception {
        String url = Quiz.url;
        Quiz.url = "jdbc:mysql://localhost:1/quiz";
        try {
            Quiz quiz = open(Quiz.class, null);
            assertTrue(text(quiz, R.id.tvError), text(quiz, R.id.tvError).contains("CommunicationsException"));
            quiz.mCountDownTimer.cancel();
        } finally {
            Quiz.url = url;
        }
    }
}
