/*
 * Helpers for the Robolectric tests. sql reads and writes the app's own database with the app's
 * connection settings. open, next and drain step from one activity to the next as the running app
 * would, waiting for each screen's AsyncTask loads before a test reads its views. signIn and
 * personalPage build on these to reach the personal page.
 */
package ru.talrono.quizisoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What the tests share: the database the app uses, and moving from screen to screen. */
final class Screens {
    private Screens() {
    }

    /** Runs one statement with its values against the app's database; a query gives its rows. */
    static List<List<String>> sql(String statement, Object... values) throws Exception {
        try (Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
             PreparedStatement ps = con.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters count from 1, so values[0] binds the first ?.
                ps.setObject(i + 1, values[i]);
            }
            List<List<String>> rows = new ArrayList<>();
            // execute returns true only when a result set came back, so an INSERT or DELETE
            // returns an empty list.
            if (ps.execute()) {
                ResultSet rs = ps.getResultSet();
                while (rs.next()) {
                    List<String> row = new ArrayList<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        // Every column is read as a string, so COUNT(*) comes back as "1" and a
                        // score as "13".
                        row.add(rs.getString(i));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    /** Waits for the AsyncTasks queued so far, then runs their onPostExecute. */
    static void drain() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // The serial executor runs AsyncTasks one at a time, in order, so this countdown runs only
        // after every task queued before it has finished its background work.
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        assertTrue(latch.await(30, TimeUnit.SECONDS));
        // onPostExecute is posted to the main looper, which Robolectric runs only when it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity as the system would and lets its loads finish. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume, so the loads queued in
        // onCreate exist before drain.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        drain();
        return activity;
    }

    /** Opens the screen that the activity started, checking that it is the expected one. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // Each call takes the next started intent, so each intent is opened once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Signs in through MainActivity with one tap, and lets its lookup finish. */
    static MainActivity signIn(String email, String password) throws InterruptedException {
        MainActivity main = open(MainActivity.class, null);
        type(main, R.id.edEmail, email);
        type(main, R.id.edPassword, password);
        main.findViewById(R.id.btnSignin).performClick();
        drain();
        return main;
    }

    /** Fails while the app holds a connection: the server then lists more than this check's own. */
    static void assertNoConnectionLeft() throws Exception {
        String open = "";
        // Polls up to 50 times at 100 ms, about 5 seconds, to give the app's connections time to
        // go.
        for (int i = 0; i < 50 && !open.equals("1"); i++) {
            Thread.sleep(100);
            // The count includes the connection this query uses, so 1 means the app holds none.
            open = sql("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = ?", Quiz.user).get(0).get(0);
        }
        assertEquals("connections open", "1", open);
    }

    /** The personal page of an email typed on the sign-in screen, as after signing in. */
    static PersonalActivity personalPage(String email) throws InterruptedException {
        MainActivity main = open(MainActivity.class, null);
        // The email is only typed, not submitted; PersonalActivity is then opened directly, with
        // no intent.
        type(main, R.id.edEmail, email);
        return open(PersonalActivity.class, null);
    }
}
