/*
 * Shows quiz question 15, the last one here, and then opens ResultActivity. onCreate copies the
 * score from Ask14, draws a slot from 1 to 4, launches the Task that reads row 15 of the questions
 * table in the background, and starts a 21-second countdown. When the load completes, the question
 * goes to tvAsk and the correct answer goes to the button chosen by index. A click compares that
 * button's text with Task.replys, adds one to counter15 on a match, and opens ResultActivity. A
 * timeout opens it with the score unchanged.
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

public class Ask15 extends AppCompatActivity {

    /**
     * Static so that the static Task can fill them. onCreate rebinds them on every visit, so they
     * refer to the newest layout.
     */
    static TextView errorText;
    static TextView text;
    static int max = 4;
    static int min = 1;
    static Random random = new Random();
    /**
     * Drawn again in each onCreate. nextInt(4) gives 0..3, so index lies in 1..4 for every
     * visit.
     */
    static int index = random.nextInt(max - min + 1) + min;
    public ProgressBar pb;
    /**
     * Cancelled by every answer handler and by onDestroy. onFinish runs only if the player has not
     * answered.
     */
    CountDownTimer mCountDownTimer;
    static Button reply;
    static Button button2;
    static Button button3;
    static Button button4;
    /**
     * Copied from Ask14.counter14 in each onCreate. It grows by one on a correct answer to
     * question 15.
     */
    static int counter15 = Ask14.counter14; // название + номер вопроса

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied on each visit, so returning to this screen starts from Ask14's score, not from a
        // count left by an earlier pass.
        counter15 = Ask14.counter14;
        index = random.nextInt(max - min + 1) + min;
        setContentView(R.layout.quiz);
        // The task starts before the views are looked up. onPostExecute is delivered on the main
        // thread only after onCreate returns, so the static view fields are set by then.
        new Ask15.Task().execute();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // Делаем на весь экран

        text = findViewById(R.id.tvAsk);
        errorText = findViewById(R.id.tvError);
        reply = findViewById(R.id.reply);
        button2 = findViewById(R.id.var2);
        button3 = findViewById(R.id.var3);
        button4 = findViewById(R.id.var4);

        pb = findViewById(R.id.pbTimer);
        // Twenty-one seconds, ticking once a second.
        mCountDownTimer = new CountDownTimer(21 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + millisUntilFinished);
                // The fraction of a second is dropped: 3900 ms left sets the bar to 3.
                pb.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {//время вышло
                // A timeout leaves counter15 as copied and goes straight to ResultActivity.
                Intent intent = new Intent(Ask15.this, ResultActivity.class);
                startActivity(intent);
                finish();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Handler for the reply button. The four handlers differ only in the button whose text they
     * compare. Each one cancels the timer before opening ResultActivity and finishing, so the
     * countdown cannot also move on.
     */
    public void btn1ToNextAsk(View view){
        Connection connection = null;
        ResultSet resultSet;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            String sql = "SELECT * FROM questions WHERE id=15";

            resultSet = statement.executeQuery(sql);

            while(resultSet.next()){
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            connection.close();
        }
        catch (Exception e) {
            e.toString();
        }
        // Task.replys is column 3 of row 15. It is null until the background load completes, so
        // early clicks match no button.
        if (reply.getText().toString().equals(Task.replys)) {
            // Raised only on a match. Because text is compared, any button labelled exactly like
            // column 3 scores.
            counter15++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, ResultActivity.class);
            startActivity(intent);
            finish();

        }
        else{

            mCountDownTimer.cancel();
            Intent intent = new Intent(this, ResultActivity.class);
            startActivity(intent);
            finish();

        }
    }
    /**
     * Same flow as btn1ToNextAsk, checking button2's text.
     */
    public void btn2ToNextAsk(View view) {
        Connection connection = null;
        ResultSet resultSet;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            String sql = "SELECT * FROM questions WHERE id=15";

            resultSet = statement.executeQuery(sql);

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
        if (button2.getText().toString().equals(Task.replys)) {
            counter15++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, ResultActivity.class);
            startActivity(intent);
            finish();
        } else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, ResultActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow as btn1ToNextAsk, checking button3's text.
     */
    public void btn3ToNextAsk(View view) {
        Connection connection = null;
        ResultSet resultSet;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            String sql = "SELECT * FROM questions WHERE id=15";

            resultSet = statement.executeQuery(sql);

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
            counter15++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, ResultActivity.class);
            startActivity(intent);
            finish();
        } else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, ResultActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Same flow as btn1ToNextAsk, checking button4's text.
     */
    public void btn4ToNextAsk(View view) {
        Connection connection = null;
        ResultSet resultSet;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            String sql = "SELECT * FROM questions WHERE id=15"; // Запрос id и questions из БД

            resultSet = statement.executeQuery(sql);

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
            counter15++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, ResultActivity.class);
            startActivity(intent);
            finish();
        } else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, ResultActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a call to super the back key has no effect. This screen closes only through an
        // answer or the timer.
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is closed or recreated must not move on when its time ends.
        mCountDownTimer.cancel();
    }

    /**
     * Fetches question 15 off the main thread and places it on the buttons. The question and wrong
     * answers are instance fields used only by onPostExecute. replys alone is static, so the click
     * handlers can read it.
     */
    static class Task extends AsyncTask<Void, Void, Void>{

        /**
         * Empty at start, so a failed or empty query leaves blank text rather than null.
         */
        String asks = "",error = "", answer2="",answer3="",answer4="";
        /**
         * Static so the handlers can compare against Task.replys directly. It is separate from the
         * fields of the same name in Ask13 and Ask14. It is null until a row is read, so that no
         * button's text matches it.
         */
        static String replys; // Передаем значение переменной для проверки ответа

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                // Connection settings are Quiz's static url, user and password.
                Connection connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
                Statement statement = connection.createStatement();
                String sql = "SELECT * FROM questions WHERE id=15"; // Запрос id и questions из БД

                ResultSet resultSet = statement.executeQuery(sql);

                // The last matching row wins. If none match, the fields keep their initial values.
                while (resultSet.next()){
                    // The appended newline is part of the text put into tvAsk.
                    asks = resultSet.getString(2) + "\n";
                    replys = resultSet.getString(3);
                    answer2 = resultSet.getString(4);
                    answer3 = resultSet.getString(5);
                    answer4 = resultSet.getString(6);
                }
                connection.close();
            }
            catch (Exception e){
                // Kept as text for onPostExecute to show. Fields set before the exception keep
                // their values.
                error = e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // index decides which button carries the correct answer, and the option from that slot
            // moves to reply. For index 4, button4 shows column 3 (replys) and reply shows column
            // 6 (answer4), while button2 and button3 keep columns 4 and 5.
            if(index==1) {
                text.setText(asks);
                reply.setText(replys);
                button2.setText(answer2);
                button3.setText(answer3);
                button4.setText(answer4);

                // errorText is written only after the catch has replaced error.
                if(error!=""){
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }
            else if(index==2) {
                text.setText(asks);
                button2.setText(replys);
                reply.setText(answer2);
                button3.setText(answer3);
                button4.setText(answer4);

                if(error!=""){
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }
            else if(index==3) {
                text.setText(asks);
                button3.setText(replys);
                button2.setText(answer2);
                reply.setText(answer3);
                button4.setText(answer4);

                if(error!=""){
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }
            else if(index==4) {
                text.setText(asks);
                button4.setText(replys);
                button2.setText(answer2);
                button3.setText(answer3);
                reply.setText(answer4);

                if(error!=""){
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }
        }
    }
}
