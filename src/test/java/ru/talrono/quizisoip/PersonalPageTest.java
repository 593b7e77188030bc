/*
 * Drives PersonalActivity against the real database. Each test first deletes or inserts the users
 * rows it relies on, opens the personal page for an email, taps a button and checks which screen
 * that started. The first test shows the quiz being refused once a result is stored; the second
 * checks the order of the winners list.
 */
package ru.talrono.quizisoip;

import static org.junit.Assert.assertTrue;
import static ru.talrono.quizisoip.Screens.assertNoConnectionLeft;
import static ru.talrono.quizisoip.Screens.next;
import static ru.talrono.quizisoip.Screens.personalPage;
import static ru.talrono.quizisoip.Screens.sql;
import static ru.talrono.quizisoip.Screens.text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 7: the quiz starts once, and the winners. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

    @Test
    public void goStartsTheQuizOnlyWhileNoResultIsStored() throws Exception {
        sql("DELETE FROM users WHERE email = ?", "once@test.ru");
        PersonalActivity personal = personalPage("once@test.ru");
        personal.findViewById(R.id.btnGo).performClick();
        next(personal, Quiz.class);

        // With a row stored for this email, Go now leads to ErrorActivity, whose back button
        // returns to the personal page.
        sql("INSERT INTO users (email, result) VALUES (?, ?)", "once@test.ru", 5);
        personal = personalPage("once@test.ru");
        personal.findViewById(R.id.btnGo).performClick();
        ErrorActivity error = next(personal, ErrorActivity.class);
        error.findViewById(R.id.btnBack).performClick();
        next(error, PersonalActivity.class);

        // The next user, with no result, still gets the quiz.
        sql("DELETE FROM users WHERE email = ?", "next@test.ru");
        personal = personalPage("next@test.ru");
        personal.findViewById(R.id.btnGo).performClick();
        next(personal, Quiz.class);
        // Every screen opened above has finished its loads, so the app should hold no connection
        // by now.
        assertNoConnectionLeft();
    }

    @Test
    public void winnersListsTheResultsBestFirst() throws Exception {
        sql("DELETE FROM users WHERE email IN (?, ?)", "low@test.ru", "high@test.ru");
        // The low score is inserted first, so the order checked below comes from the query and not
        // from the insert order.
        sql("INSERT INTO users (email, result) VALUES (?, ?), (?, ?)", "low@test.ru", 4, "high@test.ru", 11);
        PersonalActivity personal = personalPage("viewer@test.ru");
        personal.findViewById(R.id.btnResult).performClick();
        WinnersActivity winners = next(personal, WinnersActivity.class);

        String list = text(winners, R.id.tvWinners);
        assertTrue(list, list.contains("high@test.ru — 11 из 15"));
        // indexOf compares positions in the text: the line with 11 must come before the line with
        // 4.
        assertTrue(list, list.indexOf("high@test.ru") < list.indexOf("low@test.ru — 4 из 15"));
        winners.findViewById(R.id.btnBack).performClick();
        next(winners, PersonalActivity.class);
    }
}
