/*
 * Shows quiz question 2 on a full-screen page with a 21-second countdown and four answer buttons,
 * then moves on to Ask3. onCreate copies the running score from Quiz.counter, draws which button
 * will hold the correct answer, and starts the background Task and the timer. Task reads the
 * question row with id 2 over JDBC off the main thread. Back on the main thread, it writes the
 * question and the four choices onto views kept in static fields. Each button handler compares its
 * own text with Task.replys, adds one to counter2 only on a match, cancels the timer and opens
 * Ask3. The timer running out also opens Ask3, with the score unchanged.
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

public class Ask2 extends AppCompatActivity {

    /**
     * Started at the end of onCreate. Every handler cancels it before leaving, so its onFinish
     * cannot start Ask3 a second time after an answer.
     */
    CountDownTimer mCountDownTimer;
    boolean isTimerStarted = false;

    /**
     * Static so that the static Task's onPostExecute, which holds no reference to the activity,
     * can reach them. Each onCreate overwrites them with the current screen's views.
     */
    static TextView text;
    static TextView errorText;

    static Button reply;
    static Button button2;
    static Button button3;
    static Button button4;

    /**
     * Shows the whole seconds left and is updated on each timer tick.
     */
    public ProgressBar pb;

    /**
     * Inclusive bounds for index: max - min + 1 gives 4 possible positions.
     */
    static int max = 4;
    static int min = 1;
    static Random random = new Random();
    /**
     * nextInt(4) returns 0 to 3, so index is 1 to 4 and picks the button that carries the correct
     * answer. onCreate draws it again, so each visit may use another position.
     */
    static int index = random.nextInt(max - min + 1) + min;

    /**
     * Copied from Quiz.counter in each onCreate, so that every visit starts from the score
     * reached on the screen before.
     */
    static int counter2 = Quiz.counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        counter2 = Quiz.counter;
        // Drawn before the task starts, so the task's onPostExecute places the answer using this
        // visit's position.
        index = random.nextInt(max - min + 1) + min;
        setContentView(R.layout.quiz);
        // onPostExecute runs on the main thread, which stays busy with onCreate until it returns,
        // so the views below are assigned before the task writes into them.
        new Task().execute();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        text = findViewById(R.id.tvAsk);
        errorText = findViewById(R.id.tvError);

        reply = findViewById(R.id.reply);
        button2 = findViewById(R.id.var2);
        button3 = findViewById(R.id.var3);
        button4 = findViewById(R.id.var4);

        pb = findViewById(R.id.pbTimer);

        // 21000 ms in total with a tick every 1000 ms. Integer division truncates, so 14999 ms
        // left sets progress 14.
        mCountDownTimer = new CountDownTimer(21000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + millisUntilFinished);
                pb.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Reached only if no button was pressed in time. counter2 is left as it was, so an
                // unanswered question scores nothing, and finish keeps this screen out of the back
                // stack.
                Intent intent = new Intent(Ask2.this, Ask3.class);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    /**
     * Handler for the reply button. Both branches cancel the timer, open Ask3 and finish; they
     * differ only in whether counter2 grows.
     */
    public void btn1ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=2");
            while (resultSet.next()) {
                resultSet.getString(3);
            }
            connection.close();
        }
        catch (Exception e){
            e.toString();
        };
        // Exact, case-sensitive match. While Task.replys is still null, equals returns false and
        // the press counts as wrong. For index 2 to 4, onPostExecute puts a wrong choice on reply,
        // so this button is not always the correct one.
        if (reply.getText().toString().equals(Task.replys)){
            counter2++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask3.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask3.class);
            startActivity(intent);
            finish();
        }
    }

    public void btn2ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=2");
            while (resultSet.next()) {
                resultSet.getString(4);
            }
            connection.close();
        }
        catch (Exception e){
            e.toString();
        };
        // Matches when index was 2, because then button2 was given the correct answer; two choices
        // with identical text would also both match.
        if (button2.getText().toString().equals(Task.replys)){
            counter2++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask3.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask3.class);
            startActivity(intent);
            finish();
        }
    }

    public void btn3ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=2");
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            connection.close();
        }
        catch (Exception e){e.toString();};
        // With index 3, button3 carries the correct answer; otherwise it shows column 5, which
        // matches only if that text equals the correct answer.
        if (button3.getText().toString().equals(Task.replys)){
            counter2++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask3.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask3.class);
            startActivity(intent);
            finish();
        }
    }

    public void btn4ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=2");
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            connection.close();
        }
        catch (Exception e){e.toString();};
        // Matches when index was 4, or when the text in column 6 equals the correct answer.
        if (button4.getText().toString().equals(Task.replys)){
            counter2++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask3.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask3.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Static nested class, so it keeps no reference to the Ask2 instance. It reaches views only
     * through Ask2's static fields and reads index when it finishes.
     */
    static class Task extends AsyncTask<Void, Void, Void> {

        /**
         * Static so Ask2's button handlers can compare against it. It is null until a row is read,
         * so that no button's text matches it before then, and keeps the last value loaded.
         */
        static String replys;
        /**
         * Start empty so that a failed or empty query shows a blank question and blank wrong
         * choices.
         */
        String asks = "";
        String error = "";
        String vars2 = "";
        String vars3 = "";
        String vars4 = "";

        @Override
        protected Void doInBackground(Void... voids) {
            Connection connection = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
                Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=2");
                // JDBC columns are 1-based: 2 is the question, 3 the correct answer, and 4 to 6
                // the other options. If several rows match, the last one wins. If none match, the
                // fields keep their defaults.
                while (resultSet.next()) {
                    asks = resultSet.getString(2) + "\n";
                    replys = resultSet.getString(3);
                    vars2 = resultSet.getString(4);
                    vars3 = resultSet.getString(5);
                    vars4 = resultSet.getString(6);
                }
                connection.close();
            }


            catch (Exception e) {
                // Any failure, from loading the driver to reading a column, lands here. Fields
                // already filled keep their values, and onPostExecute shows this message.
                error = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (index == 1) {
                text.setText(asks);
                reply.setText(replys);
                button2.setText(vars2);
                button3.setText(vars3);
                button4.setText(vars4);
                if (error != ""){
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }

            else if (index == 2) {
                text.setText(asks);
                button2.setText(replys);
                reply.setText(vars2);
                button3.setText(vars3);
                button4.setText(vars4);
                if (error != ""){
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }

            else if (index == 3) {
                text.setText(asks);
                button3.setText(replys);
                button2.setText(vars2);
                reply.setText(vars3);
                button4.setText(vars4);
                if (error != ""){
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }

            else if (index == 4) {
                text.setText(asks);
                button4.setText(replys);
                button2.setText(vars2);
                button3.setText(vars3);
                reply.setText(vars4);
                if (error != ""){
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }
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
