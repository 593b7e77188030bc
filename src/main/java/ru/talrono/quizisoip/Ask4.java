/*
 * Shows quiz question 4 on a full-screen page with four answer buttons and a 21-second limit, then
 * moves on to Ask5. onCreate carries over the score from Ask3, picks which button gets the correct
 * answer, and starts the loading Task and the countdown. Task reads the row with id 4 over JDBC on
 * a worker thread and, when done, fills the static views on the main thread. Pressing a button
 * compares its text with Task.replys, adds one to counter4 only if they match, stops the timer and
 * opens Ask5. If the countdown ends first, Ask5 opens and counter4 keeps the value copied in
 * onCreate.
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

public class Ask4 extends AppCompatActivity {

    /**
     * Cancelled before each handler leaves and again in onDestroy, so onFinish cannot open Ask5
     * after the screen has already moved on.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Static so that the static Task can write to them without an Ask4 reference. Every onCreate
     * points them at the views of the newest screen.
     */
    static TextView text;
    static TextView errorText;

    static Button reply;
    static Button button2;
    static Button button3;
    static Button button4;

    /**
     * Set to the remaining whole seconds on each tick.
     */
    public ProgressBar pb;

    /**
     * Inclusive bounds for index: max - min + 1 = 4 positions.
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
     * Copied from Ask3.counter3 in each onCreate, so that every visit starts from the score
     * reached on the screen before.
     */
    static int counter4 = Ask3.counter3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        counter4 = Ask3.counter3;
        // Chosen before the task starts, so onPostExecute places the answer by this visit's value.
        index = random.nextInt(max - min + 1) + min;
        setContentView(R.layout.quiz);
        // onPostExecute cannot run on the main thread until onCreate returns, so the static views
        // below are set before the task uses them.
        new Task().execute();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        text = findViewById(R.id.tvAsk);
        errorText = findViewById(R.id.tvError);

        reply = findViewById(R.id.reply);
        button2 = findViewById(R.id.var2);
        button3 = findViewById(R.id.var3);
        button4 = findViewById(R.id.var4);

        pb = findViewById(R.id.pbTimer);

        // 21000 ms split into 1000 ms ticks. Truncating division turns 3500 ms left into progress
        // 3.
        mCountDownTimer = new CountDownTimer(21000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + millisUntilFinished);
                pb.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Runs only when no button was pressed in time. counter4 is not touched, and
                // finish drops this screen from the back stack.
                Intent intent = new Intent(Ask4.this, Ask5.class);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    /**
     * Handler for the reply button. Both branches cancel the timer, open Ask5 and finish; only a
     * matching text increments counter4.
     */
    public void btn1ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=4");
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
        // Compares with Ask4.Task.replys, a field separate from those of the earlier screens.
        // While it is null the press counts as wrong. reply holds the answer only when index was
        // 1.
        if (reply.getText().toString().equals(Task.replys)){
            counter4++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask5.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask5.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow for button2, which has the correct answer when index was 2 and column 4 otherwise.
     */
    public void btn2ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=4");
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
        // Text comparison, not a position check: any button showing the same text as the correct
        // answer scores.
        if (button2.getText().toString().equals(Task.replys)){
            counter4++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask5.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask5.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow for button3, which has the correct answer when index was 3 and column 5 otherwise.
     */
    public void btn3ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=4");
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
            counter4++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask5.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask5.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow for button4, which has the correct answer when index was 4 and column 6 otherwise.
     */
    public void btn4ToNextAsk(View view) {
        Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=4");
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
        // At most one increment per visit, since each path finishes the screen right after this
        // check.
        if (button4.getText().toString().equals(Task.replys)){
            counter4++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask5.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this,Ask5.class);
            startActivity(intent);
            finish();
        }    }

    /**
     * Static nested class with no reference to Ask4. It reads Ask4.index and writes Ask4's static
     * views once the load completes.
     */
    static class Task extends AsyncTask<Void, Void, Void> {

        /**
         * Static so Ask4's handlers can compare button text against it. It is null until the first
         * successful load, so that no button's text matches it.
         */
        static String replys;
        /**
         * Empty defaults so that a failed or empty load shows a blank question and blank wrong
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
                ResultSet resultSet = statement.executeQuery("SELECT * FROM questions WHERE id=4");
                // JDBC indexes from 1: the question is column 2, the correct answer column 3, and
                // the remaining choices columns 4 to 6. The last matching row wins, and no rows
                // leaves every field at its default.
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
                // Any step that throws ends up here, from loading the driver to reading a column.
                // Values read before the failure remain, and onPostExecute displays this text.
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
