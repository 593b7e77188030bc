/*
 * Covers signing in, registering and leaving the personal page against the real accounts table.
 * account replaces a login with one whose password the server hashed; signIn types both fields and
 * taps once. Each test then checks whether MainActivity started the personal page.
 */
package ru.talrono.quizisoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.talrono.quizisoip.Screens.assertNoConnectionLeft;
import static ru.talrono.quizisoip.Screens.next;
import static ru.talrono.quizisoip.Screens.signIn;
import static ru.talrono.quizisoip.Screens.sql;
import static ru.talrono.quizisoip.Screens.text;
import static ru.talrono.quizisoip.Screens.type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3: sign in, register, the personal page. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static void account(String email, String password) throws Exception {
        // Deleting first lets the insert run again on every test run without leaving a second row
        // for the login.
        sql("DELETE FROM accounts WHERE login = ?", email);
        // The server's MD5 is what MainActivity.Hash must match.
        sql("INSERT INTO accounts (login, password) VALUES (?, MD5(?))", email, password);
    }

    @Test
    public void rightPasswordOpensPersonalPageWhichShowsTheEmailAndSignsOut() throws Exception {
        account("signin@test.ru", "секрет1");
        MainActivity main = signIn("signin@test.ru", "секрет1");
        assertEquals("Авторизация: успех!", ShadowToast.getTextOfLatestToast());
        PersonalActivity personal = next(main, PersonalActivity.class);
        assertEquals("signin@test.ru", text(personal, R.id.tvEmail));

        // The button with id btn signs out and must lead back to MainActivity.
        personal.findViewById(R.id.btn).performClick();
        next(personal, MainActivity.class);
        assertNoConnectionLeft();
    }

    @Test
    public void wrongPasswordOrUnknownEmailStaysOnSignIn() throws Exception {
        account("wrong@test.ru", "верный");
        MainActivity main = signIn("wrong@test.ru", "неверный");
        // A wrong password starts nothing and leaves the sign-in screen open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // An email with no account is not let in by the hash that the sign-in before it loaded.
        sql("DELETE FROM accounts WHERE login = ?", "nobody@test.ru");
        next(signIn("wrong@test.ru", "верный"), PersonalActivity.class);
        main = signIn("nobody@test.ru", "верный");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void registeredAccountSignsIn() throws Exception {
        sql("DELETE FROM accounts WHERE login = ?", "new@test.ru");
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.btnRegistration).performClick();
        RegistrationActivity registration = next(main, RegistrationActivity.class);
        type(registration, R.id.edEmail, "new@test.ru");
        type(registration, R.id.edPassword, "пароль");
        // The registration's insert is queued before the loads of the MainActivity that next
        // opens, and drain waits for both, so the account exists before signIn runs.
        registration.findViewById(R.id.btnRegistration).performClick();
        next(registration, MainActivity.class);

        // The password typed at registration must now sign in, which checks that the app stores
        // the same hash the sign-in compares.
        next(signIn("new@test.ru", "пароль"), PersonalActivity.class);
    }
}
