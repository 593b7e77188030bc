/*
 * Walks the quiz screen by screen against the real questions table. takeQuiz reads each question's
 * row itself, checks the screen against it, answers right, answers wrong or lets the time run out,
 * and follows the started intent to the next screen. The tests then check the score that is shown
 * and stored, check that each question's timer fires once even after the screen is recreated, and
 * check that a failed load shows its exception.
 */
package ru.talrono.quizisoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talrono.quizisoip.Screens.assertNoConnectionLeft;
import static ru.talrono.quizisoip.Screens.drain;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

/** Jobs 5 and 6: the fifteen timed questions, then the score, stored once. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Ids of the four answer buttons, in the order Task fills them.
     */
    private static final int[] BUTTONS = {R.id.reply, R.id.var2, R.id.var3, R.id.var4};
    /**
     * SCREENS.get(id - 1) shows question id and SCREENS.get(id) is the screen after it: question 1
     * is Quiz, question 15 is Ask15, and ResultActivity comes last.
     */
    private static final List<Class<? extends Activity>> SCREENS = List.of(Quiz.class, Ask2.class, Ask3.class, Ask4.class,
            Ask5.class, Ask6.class, Ask7.class, Ask8.class, Ask9.class, Ask10.class, Ask11.class, Ask12.class, Ask13.class,
            Ask14.class, Ask15.class, ResultActivity.class);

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
        // row.subList(1, 5) holds the answer and the three other options, so each of them must be
        // on some button, in any order.
        assertEquals(new HashSet<>(row.subList(1, 5)), shown);
        return found;
    }

    /** Takes the quiz from the personal page: right answers but a wrong one at question wrong and a timeout at late. */
    private static Activity takeQuiz(String email, int wrong, int late) throws Exception {
        sql("DELETE FROM users WHERE email = ?", email);
        PersonalActivity personal = personalPage(email);
        personal.findViewById(R.id.btnGo).performClick();
        Activity screen = next(personal, Quiz.class);
        // wrong and late are question numbers; 0 matches none, so every question is answered
        // right.
        for (int id = 1; id <= 15; id++) {
            List<String> row = sql("SELECT question, answer, var2, var3, var4 FROM questions WHERE id = ?", id).get(0);
            assertEquals(row.get(0) + "\n", text(screen, R.id.tvAsk));
            // Back is pressed on every question, and the screen must stay open before it is
            // answered.
            screen.onBackPressed();
            assertFalse("back leaves question " + id, screen.isFinishing());
            if (id == wrong) {
                // row.get(2) is var2, a wrong option, so no point is added.
                button(screen, row, row.get(2)).performClick();
            } else if (id == late) {
                // 20 of the timer's 21 seconds leave the screen open; the last second ends it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
                assertFalse(screen.isFinishing());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            } else {
                button(screen, row, row.get(1)).performClick();
            }
            assertTrue(screen.isFinishing());
            screen = next(screen, SCREENS.get(id));
        }
        return screen;
    }

    @Test
    public void quizCountsRightAnswersThenStoresTheScoreOnce() throws Exception {
        // A wrong answer and the end of the 21 seconds move on without a point.
        Activity screen = takeQuiz("quiz@test.ru", 5, 9);
        // Fifteen questions, less one wrong answer and one timeout, give 13.
        assertEquals("Ваш результат: 13 из 15", text(screen, R.id.tvResult));
        assertEquals(List.of(List.of("13")), sql("SELECT result FROM users WHERE email = ?", "quiz@test.ru"));
        screen.findViewById(R.id.btnBack).performClick();
        PersonalActivity personal = next(screen, PersonalActivity.class);
        personal.findViewById(R.id.btnGo).performClick();
        // With a result stored, Go no longer starts the quiz.
        next(personal, ErrorActivity.class);

        // The next user's quiz in the same process counts from zero.
        assertEquals("Ваш результат: 15 из 15", text(takeQuiz("again@test.ru", 0, 0), R.id.tvResult));
        assertNoConnectionLeft();
    }

    @Test
    public void recreatedQuestionMovesOnOnceWhenItsTimeEnds() throws Exception {
        for (int id = 1; id <= 15; id++) {
            ActivityController<? extends Activity> question = Robolectric.buildActivity(SCREENS.get(id - 1)).setup();
            drain();
            question.recreate();
            drain();
            // The first instance's timer was started before recreate, so only its cancel in
            // onDestroy keeps it from ending the question as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            assertEquals(SCREENS.get(id).getName(), shadowOf(question.get()).getNextStartedActivity().getComponent().getClassName());
            // getNextStartedActivity takes one intent per call, so a second intent would mean two
            // timers ended the question.
            assertNull("question " + id + " moved on twice", shadowOf(question.get()).getNextStartedActivity());
        }
    }

    @Test
    public void quizScreenShowsWhyTheQuestionDidNotLoad() throws Exception {
        String url = Quiz.url;
        // An unreachable URL makes Task's connection fail, and the exception's text should then
        // appear in tvError.
        Quiz.url = "jdbc:mysql://localhost:1/quiz";
        try {
            Quiz quiz = open(Quiz.class, null);
            assertTrue(text(quiz, R.id.tvError), text(quiz, R.id.tvError).contains("CommunicationsException"));
            // The timer is still running and would otherwise start Ask2 after 21 seconds.
            quiz.mCountDownTimer.cancel();
        } finally {
            // Quiz.url is static and shared by every screen and by Screens.sql, so it is put back
            // even when the assertion fails.
            Quiz.url = url;
        }
    }
}
