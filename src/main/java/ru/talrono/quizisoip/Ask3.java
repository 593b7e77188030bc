/*
 * Shows quiz question 3 on a full-screen page with a 21-second countdown and four answer buttons,
 * then hands over to Ask4. onCreate takes the score left by Ask2, picks a random button for the
 * correct answer, and starts both the loading Task and the timer. Task fetches the row with id 3
 * over JDBC on a worker thread, then fills the static views on the main thread. A button press
 * compares that button's text with Task.replys, raises counter3 only on a match, stops the timer
 * and opens Ask4. When time runs out, Ask4 opens without any change to the score.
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

public class Ask3 extends AppCompatActivity {

    /**
     * Cancelled by each handler and in onDestroy, so that onFinish opens Ask4 only when the time
     * really ran out on a live screen.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Static because Task is a static nested class and has no other way to reach the screen. They
     * are replaced on every onCreate with the views of the new instance.
     */
    static TextView text;
    static TextView errorText;

    static Button reply;
    static Button button2;
    static Button button3;
    static Button button4;

    /**
     * Receives the seconds remaining on each tick.
     */
    public ProgressBar pb;

    /**
     * Inclusive bounds for index, giving 4 positions.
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
     * Copied from Ask2.counter2 in each onCreate, so that every visit starts from the score
     * reached on the screen before.
     */
    static int counter3 = Ask2.counter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        counter3 = Ask2.counter2;
        // Redrawn before the task is started, so the placement made in onPostExecute uses this
        // visit's value.
        index = random.nextInt(max - min + 1) + min;
        setContentView(R.layout.quiz);
        // The task's onPostExecute is posted to the main thread and cannot run before onCreate
        // returns, so the findViewById calls below always finish first.
        new Task().execute();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        text = findViewById(R.id.tvAsk);
        errorText = findViewById(R.id.tvError);

        reply = findViewById(R.id.reply);
        button2 = findViewById(R.id.var2);
        button3 = findViewById(R.id.var3);
        button4 = findViewById(R.id.var4);

        pb = findViewById(R.id.pbTimer);

        // Counts down 21000 ms in 1000 ms steps. Division by 1000 drops the remainder, so 7800 ms
        // left shows 7.
        mCountDownTimer = new CountDownTimer(21000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + millisUntilFinished);
                pb.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Only reached when no answer was given. counter3 stays as copied, and finish
                // removes this screen so the back stack does not keep it.
                Intent intent = new Intent(Ask3.this, Ask4.class);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    /**
     * Handler for the reply button. Whatever the outcome, it cancels the timer, opens Ask4 and
     * finishes; only a match raises counter3.
     */
    public void btn1ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=3");
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            connection.close();
        }
        catch (Exception e){
            e.toString();
        };
        // Task here is Ask3.Task, whose replys is a separate field from Ask2.Task.replys. A null
        // value never equals button text, so a press before the first successful load scores
        // nothing. reply holds the correct answer only when index was 1.
        if (reply.getText().toString().equals(Task.replys)){
            counter3++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask4.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask4.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow for button2, which holds the correct answer when index was 2.
     */
    public void btn2ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=3");
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            connection.close();
        }
        catch (Exception e){
            e.toString();
        };
        // Case-sensitive exact comparison. If another choice has the same text as the answer, it
        // also matches.
        if (button2.getText().toString().equals(Task.replys)){
            counter3++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask4.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask4.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow for button3, which holds the correct answer when index was 3 and column 5
     * otherwise.
     */
    public void btn3ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=3");
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            connection.close();
        }
        catch (Exception e){
            e.toString();
        };
        if (button3.getText().toString().equals(Task.replys)){
            counter3++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask4.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask4.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow for button4, which holds the correct answer when index was 4 and column 6
     * otherwise.
     */
    public void btn4ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=3");
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            connection.close();
        }
        catch (Exception e){
            e.toString();
        };
        // counter3 rises by one at most per visit, because every path finishes this screen right
        // after the comparison.
        if (button4.getText().toString().equals(Task.replys)){
            counter3++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask4.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask4.class);
            startActivity(intent);
            finish();
        }    }

    /**
     * Static nested class without a reference to Ask3. It writes into Ask3's static views and
     * reads Ask3.index only once the load is done.
     */
    static class Task extends AsyncTask<Void, Void, Void> {

        /**
         * Shared with the button handlers. It holds null until a load succeeds, so that no button's
         * text matches it, then the most recent correct answer.
         */
        static String replys;
        /**
         * Empty defaults, so a failed or empty load leaves the question and the wrong choices
         * blank.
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
                ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=3");
                // Column 2 is the question text, 3 the correct answer, and 4 to 6 the other
                // choices. A newline is appended to the question. With several rows only the last
                // is kept, and with none the fields keep their defaults.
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
                // Catches failures from any step, such as the driver, the connection, the query or
                // a column read. Fields set before the failure stay set, and this text is shown in
                // onPostExecute.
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
