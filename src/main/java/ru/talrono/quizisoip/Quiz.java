/*
 * Runs the first timed question. onCreate resets the shared score, draws which button gets the
 * correct answer, queues Task to read question 1 and starts a 21-second timer. Task fills the
 * static views once its row arrives, and the answer handlers compare the pressed button's text
 * with Task.replys. A tap or the timer's end, whichever comes first, starts Ask2 and finishes this
 * screen; a tap cancels the timer first, so only one of them moves on.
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

/**
 * First quiz screen. It shows question 1 with the correct answer on a randomly chosen button and
 * moves on to Ask2 after any answer or when the timer runs out. It also holds the connection
 * settings that every screen reads.
 */
public class Quiz extends AppCompatActivity {

    // The MariaDB server on this machine; characterEncoding carries the Russian texts.
    static String url = "jdbc:mysql://localhost:3306/quiz?useSSL=false&useUnicode=true&characterEncoding=UTF-8";
    /**
     * Every Task in the app connects with these, and so do the tests' Screens helpers.
     */
    static String user = "quiz";
    static String password = "quiz";

    /**
     * Right answers so far: 0 when the quiz starts, raised by a right answer here. Ask2 copies it
     * as its starting score.
     */
    static int counter = 0;

    /**
     * Kept in a field so that toNextAsk and onDestroy can cancel it.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Static so that the static nested Task can reach them from onPostExecute; each onCreate
     * assigns them again, so they point at the newest screen.
     */
    static TextView text, errorText;
    static Button reply, button2, button3, button4;
    public ProgressBar pb;

    static int max = 4, min = 1;
    // Position (1-4) of the button that shows the correct answer, drawn again for each visit
    static int index = new Random().nextInt(max - min + 1) + min;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The score is static and outlives this screen, so it is reset here; without this, a
        // second quiz in the same process would start from the first one's total.
        counter = 0;
        // Drawn again here because the static initializer runs only once per process; nextInt(4)
        // returns 0 to 3, so a draw of 2 gives index 3.
        index = new Random().nextInt(max - min + 1) + min;
        setContentView(R.layout.quiz);
        // Queued before the views below are looked up, which still works because onPostExecute
        // runs on the main thread, and that thread only reaches it after onCreate returns.
        new Task().execute();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        text = findViewById(R.id.tvAsk);
        errorText = findViewById(R.id.tvError);

        reply = findViewById(R.id.reply);
        button2 = findViewById(R.id.var2);
        button3 = findViewById(R.id.var3);
        button4 = findViewById(R.id.var4);

        pb = findViewById(R.id.pbTimer);

        // 21000 ms in 1000 ms steps; the tests check that the screen is still open after 20
        // seconds and has moved on after 21.
        mCountDownTimer = new CountDownTimer(21000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + millisUntilFinished);
                // Whole seconds left, rounded down: 20999 ms shows as 20.
                pb.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // A timeout moves on without changing the score.
                Intent intent = new Intent(Quiz.this, Ask2.class);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    public void btn1ToNextAsk(View view) {
        toNextAsk(reply);
    }

    public void btn2ToNextAsk(View view) {
        toNextAsk(button2);
    }

    public void btn3ToNextAsk(View view) {
        toNextAsk(button3);
    }

    public void btn4ToNextAsk(View view) {
        toNextAsk(button4);
    }

    /**
     * A point is given when the pressed text equals the loaded answer, which Task placed on button
     * number index. The timer is cancelled before leaving, or its onFinish would start Ask2 a
     * second time.
     */
    void toNextAsk(Button button) {
        if (button.getText().toString().equals(Task.replys)) {
            counter++;
        }
        mCountDownTimer.cancel();
        Intent intent = new Intent(this, Ask2.class);
        startActivity(intent);
        finish();
    }

    /**
     * Loads question 1 off the main thread, then puts the correct answer on button number index
     * and the option of that button on reply.
     */
    static class Task extends AsyncTask<Void, Void, Void> {

        // null until a row is read, so that no button's text matches it before then
        static String replys;
        /**
         * These stay empty when the query finds no row or fails.
         */
        String asks = "";
        String error = "";
        String vars2 = "";
        String vars3 = "";
        String vars4 = "";

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Loads the MySQL driver class so that DriverManager has a driver for the
                // jdbc:mysql URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
                Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=1");
                // If several rows came back, the last one's values would be kept.
                while (resultSet.next()) {
                    // Column 2 is the question, 3 the right answer and 4 to 6 the other options;
                    // the newline is part of the text shown, which the tests expect.
                    asks = resultSet.getString(2) + "\n";
                    replys = resultSet.getString(3);
                    vars2 = resultSet.getString(4);
                    vars3 = resultSet.getString(5);
                    vars4 = resultSet.getString(6);
                }
                connection.close();
            } catch (Exception e) {
                // Any failure, from loading the driver to reading a row, is kept as text for
                // onPostExecute; fields already read keep their values.
                error = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The two arrays line up by position, so each button first gets its own option.
            Button[] buttons = {reply, button2, button3, button4};
            String[] options = {replys, vars2, vars3, vars4};
            text.setText(asks);
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setText(options[i]);
            }
            // Then the answer and the option at index trade places: with index 3 the third button
            // shows replys and reply shows vars3. With index 1, both lines write replys to reply.
            buttons[index - 1].setText(replys);
            reply.setText(options[index - 1]);
            // errorText is written only on failure, so a successful load leaves it as the layout
            // has it.
            if (!error.isEmpty()) {
                errorText.setText(error);
            }
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onBackPressed() {
        // Going back is disabled
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is closed or recreated must not move on when its time ends.
        mCountDownTimer.cancel();
    }
}
