/*
 * Shows quiz question 7 and scores the player's tap before moving on to Ask8. Each onCreate picks
 * up the score from Ask6.counter6, draws a random slot from 1 to 4 for the correct answer, and
 * starts both Task and a 21-second CountDownTimer. Task loads the row with id 7 from the MySQL
 * questions table in the background, then writes the question and the answers to the static views
 * on the main thread. A tap on any of the four buttons cancels the timer, adds one to counter7 if
 * the tapped text equals Task.replys, and leaves for Ask8; if the timer ends first, Ask8 opens
 * with no point added.
 */
package ru.talrono.quizisoip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Random;

public class Ask7 extends AppCompatActivity {
    /**
     * Static so the static nested Task, which holds no reference to the activity, can set their
     * text; each onCreate rebinds them to the current layout.
     */
    static TextView text, errorText;
    /**
     * reply is just the view with id reply; the correct answer is on it only when index is 1, and
     * otherwise it shows the option that was moved aside.
     */
    static Button reply, button2, button3, button4;
    public ProgressBar pb;
    /**
     * Cancelled in every button handler and in onDestroy, so onFinish cannot open Ask8 after the
     * screen has left.
     */
    CountDownTimer mCountDownTimer;
    static int max = 4, min = 1, index;
    /**
     * Read from Ask6.counter6 in each onCreate, so that every visit starts from the score
     * reached on the screen before.
     */
    static int counter7 = Ask6.counter6;
    /**
     * The static block and onCreate both draw index from this one generator.
     */
    static Random r = new Random();
    // Position (1-4) of the button that shows the correct answer
    static {
        // nextInt(4) returns 0 to 3, and adding min shifts it to 1 to 4. onCreate draws it again
        // for each visit.
        index = r.nextInt(max - min + 1) + min;
    }

    /**
     * Fetches question 7 on a background thread and displays it; its instance fields pass the row
     * from doInBackground to onPostExecute, which AsyncTask runs on the main thread.
     */
    static class Task extends AsyncTask<Void, Void, Void> {
        /**
         * Static so the click handlers compare against it. It is null until a row has been read,
         * so that no button's text matches it.
         */
        static String replys;
        /**
         * These empty defaults are what the views get when no row matches or the query fails;
         * error remains empty after a good read.
         */
        String error = "", asks = "", option2 = "", option3 = "", option4 = "";
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Loads the MySQL JDBC driver class so that DriverManager can serve the connection
                // below.
                Class.forName("com.mysql.jdbc.Driver");
                // The connection settings are read from static fields of Quiz.
                Connection connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
                Statement statement = connection.createStatement();
                ResultSet resultSet = statement
                        .executeQuery("SELECT * FROM questions WHERE id=7");
                // Several rows leave the last one in place. No rows leave every field at its
                // default.
                while (resultSet.next()) {
                    // Column 2 gives the question, column 3 the answer the handlers score against,
                    // and columns 4 to 6 the three other options.
                    asks = resultSet.getString(2) + "\n";
                    replys = resultSet.getString(3);
                    option2 = resultSet.getString(4);
                    option3 = resultSet.getString(5);
                    option4 = resultSet.getString(6);
                }
                connection.close();
            } catch (Exception e) {
                // The exception text is stored for errorText; anything read before the failure
                // stays in its field.
                error = e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // index names the button that gets replys, and that button's usual option goes to
            // reply. With index 4, button4 shows replys and reply shows option4, while button2 and
            // button3 keep option2 and option3, so the same four values always appear.
            if (index == 1) {
                text.setText(asks);
                reply.setText(replys);
                button2.setText(option2);
                button3.setText(option3);
                button4.setText(option4);
                // errorText is written only if doInBackground caught an exception.
                if (error != "") {
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            } else if (index == 2) {
                text.setText(asks);
                button2.setText(replys);
                reply.setText(option2);
                button3.setText(option3);
                button4.setText(option4);
                if (error != "") {
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            } else if (index == 3) {
                text.setText(asks);
                button3.setText(replys);
                button2.setText(option2);
                reply.setText(option3);
                button4.setText(option4);
                if (error != "") {
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            } else if (index == 4) {
                text.setText(asks);
                button4.setText(replys);
                button2.setText(option2);
                button3.setText(option3);
                reply.setText(option4);
                if (error != "") {
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied before any tap can add to it, so a correct answer here adds to the score carried
        // from question 6.
        counter7 = Ask6.counter6;
        // Drawn again on each visit so the correct answer changes place.
        index = r.nextInt(max - min + 1) + min;
        setContentView(R.layout.quiz);
        // The task starts before the views are found; onPostExecute waits for the main thread,
        // which is busy until onCreate returns, so the static views are ready in time.
        new Task().execute();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        text = findViewById(R.id.tvAsk);
        errorText = findViewById(R.id.tvError);
        reply = findViewById(R.id.reply);
        button2 = findViewById(R.id.var2);
        button3 = findViewById(R.id.var3);
        button4 = findViewById(R.id.var4);
        pb = findViewById(R.id.pbTimer);

        // Counts down 21 seconds with one tick per second, and pb shows the whole seconds left.
        mCountDownTimer = new CountDownTimer(21000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + millisUntilFinished);
                // The division truncates: 3700 ms left gives 3, and 20999 ms gives 20.
                int progress = (int) (millisUntilFinished / 1000);
                pb.setProgress(progress);
            }

            @Override
            public void onFinish() {
                // A timeout scores nothing; the player continues to Ask8 and this screen is
                // finished.
                Intent intent = new Intent(Ask7.this, Ask8.class);
                startActivity(intent);
                finish();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Empty so that pressing Back has no effect on the quiz.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is closed or recreated must not move on when its time ends.
        mCountDownTimer.cancel();
    }

    /**
     * Handles a tap on reply; the question ends either way and scores only on a text match.
     */
    public void btn1ToNextAsk(View view) {
        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            Connection connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement
                    .executeQuery("SELECT * FROM questions WHERE id=7");
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            connection.close();
        } catch (Exception e) {
            e.toString();
        }
        // Matched by text against Task.replys; a null replys, as when no row was loaded, never
        // matches, so no point is added.
        if (reply.getText().toString().equals(Task.replys)) {
            ++counter7;
            // Stopped before Ask8 starts, so no later tick or onFinish belongs to this question.
            mCountDownTimer.cancel();
            startActivity(new Intent(Ask7.this, Ask8.class));
            finish();
        } else {
            mCountDownTimer.cancel();
            startActivity(new Intent(Ask7.this, Ask8.class));
            finish();
        }
    }

    /**
     * Same as btn1ToNextAsk, but for button2, which carries the correct answer when index is 2.
     */
    public void btn2ToNextAsk(View view) {
        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            Connection connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement
                    .executeQuery("SELECT * FROM questions WHERE id=7");
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            connection.close();
        } catch (Exception e) {
            e.toString();
        }
        // A match adds one to counter7, the score Ask8 starts from if it reads it as the earlier
        // screens do.
        if (button2.getText().toString().equals(Task.replys)) {
            ++counter7;
            mCountDownTimer.cancel();
            startActivity(new Intent(Ask7.this, Ask8.class));
            finish();
        } else {
            mCountDownTimer.cancel();
            startActivity(new Intent(Ask7.this, Ask8.class));
            finish();
        }
    }

    /**
     * Same as btn1ToNextAsk, but for button3, which carries the correct answer when index is 3.
     */
    public void btn3ToNextAsk(View view) {
        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            Connection connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement
                    .executeQuery("SELECT * FROM questions WHERE id=7");
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            connection.close();
        } catch (Exception e) {
            e.toString();
        }
        if (button3.getText().toString().equals(Task.replys)) {
            ++counter7;
            mCountDownTimer.cancel();
            startActivity(new Intent(Ask7.this, Ask8.class));
            finish();
        } else {
            mCountDownTimer.cancel();
            startActivity(new Intent(Ask7.this, Ask8.class));
            finish();
        }
    }

    /**
     * Same as btn1ToNextAsk, but for button4, which carries the correct answer when index is 4.
     */
    public void btn4ToNextAsk(View view) {
        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            Connection connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement
                    .executeQuery("SELECT * FROM questions WHERE id=7");
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            connection.close();
        } catch (Exception e) {
            e.toString();
        }
        if (button4.getText().toString().equals(Task.replys)) {
            ++counter7;
            mCountDownTimer.cancel();
            finish();
            startActivity(new Intent(Ask7.this, Ask8.class));
            finish();
        } else {
            // With no match, the timer is still cancelled and the player still moves on to Ask8,
            // with counter7 unchanged.
            mCountDownTimer.cancel();
            startActivity(new Intent(Ask7.this, Ask8.class));
            finish();
        }
    }
}
