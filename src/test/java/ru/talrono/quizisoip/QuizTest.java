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

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

/** Jobs 5 and 6: the fifteen timed questions, then the score, stored once. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private static final int[] BUTTONS = {R.id.reply, R.id.var2, R.id.var3, R.id.var4};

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

        List<Class<? extends Activity>> screens = List.of(Quiz.class, Ask2.class, Ask3.class, Ask4.class, Ask5.class,
                Ask6.class, Ask7.class, Ask8.class, Ask9.class, Ask10.class, Ask11.class, Ask12.class, Ask13.class,
                Ask14.class, Ask15.class, ResultActivity.class);
        for (int id = 1; id <= 15; id++) {
            List<String> row = sql("SELECT question, answer, var2, var3, var4 FROM questions WHERE id = ?", id).get(0);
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
            screen = next(screen, screens.get(id));
        }

        assertEquals("Ваш результат: 13 из 15", text(screen, R.id.tvResult));
        assertEquals(List.of(List.of("13")), sql("SELECT result FROM users WHERE email = ?", "quiz@test.ru"));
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
