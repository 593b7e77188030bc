/*
 * Shows quiz question 13, records whether it was answered correctly and then moves on to Ask14.
 * onCreate copies the score from Ask12, draws a slot from 1 to 4, starts the Task that reads row
 * 13 of the questions table in the background, and starts a 21-second countdown. When the task
 * completes, it puts the question in tvAsk and places the correct answer on the button chosen by
 * index. A button click compares that button's text with Task.replys, adds one to counter13 on a
 * match, and opens Ask14. If the countdown runs out first, Ask14 opens with the score unchanged.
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

public class Ask13 extends AppCompatActivity {

    /**
     * Static so the static Task can reach them from onPostExecute. onCreate binds them again on
     * each visit, so they point at the newest layout of this screen.
     */
    static TextView errorText;
    static TextView text;
    static int max = 4;
    static int min = 1;
    static Random random = new Random();
    /**
     * nextInt(4) gives 0..3, so index is 1..4. onCreate draws it again, so each time this screen
     * opens the slot may change.
     */
    static int index = random.nextInt(max - min + 1) + min;
    public ProgressBar pb;
    /**
     * Cancelled by every answer handler and by onDestroy. Its onFinish moves on only when it runs
     * out.
     */
    CountDownTimer mCountDownTimer;
    static Button reply;
    static Button button2;
    static Button button3;
    static Button button4;
    /**
     * Copied from Ask12.counter12 in each onCreate. A correct answer adds one, and Ask14 copies
     * this value in turn.
     */
    static int counter13 = Ask12.counter12; // название + номер вопроса

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset from Ask12's score on each visit, so opening this screen again does not add to a
        // count left from an earlier pass.
        counter13 = Ask12.counter12;
        index = random.nextInt(max - min + 1) + min;
        setContentView(R.layout.quiz);
        // The task starts before the views are looked up. This works because onPostExecute runs on
        // the main thread, and so only after onCreate has returned. By then the static view fields
        // point at this layout.
        new Ask13.Task().execute();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // Делаем на весь экран

        text = findViewById(R.id.tvAsk);
        errorText = findViewById(R.id.tvError);
        reply = findViewById(R.id.reply);
        button2 = findViewById(R.id.var2);
        button3 = findViewById(R.id.var3);
        button4 = findViewById(R.id.var4);

        pb = findViewById(R.id.pbTimer);
        // Twenty-one seconds in all, with a tick every second.
        mCountDownTimer = new CountDownTimer(21 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + millisUntilFinished);
                // Integer division drops the fraction of a second: 14700 ms left sets the bar to
                // 14.
                pb.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {//время вышло
                // Running out counts as no answer: counter13 stays as copied and the quiz goes on
                // to Ask14.
                Intent intent = new Intent(Ask13.this, Ask14.class);
                startActivity(intent);
                finish();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Click handler for the reply button. The four handlers differ only in which button's text
     * they compare against Task.replys. Right or wrong, each one cancels the timer, opens Ask14
     * and finishes this screen, so the countdown cannot start a second move.
     */
    public void btn1ToNextAsk(View view){
        Connection connection = null;
        ResultSet resultSet;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            String sql = "SELECT * FROM questions WHERE id=13";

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
        // Task.replys is column 3 of row 13, the correct answer. It stays null until the
        // background load finishes, so an early click matches no button.
        if (reply.getText().toString().equals(Ask13.Task.replys)) {
            // Only this branch raises the score. The match is on text, so any button whose label
            // reads exactly like column 3 scores.
            counter13++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask14.class);
            startActivity(intent);
            finish();

        }
        else{

            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask14.class);
            startActivity(intent);
            finish();

        }
    }
    /**
     * Same flow as btn1ToNextAsk, but it checks button2's text.
     */
    public void btn2ToNextAsk(View view) {
        Connection connection = null;
        ResultSet resultSet;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            String sql = "SELECT * FROM questions WHERE id=13";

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
        if (button2.getText().toString().equals(Ask13.Task.replys)) {
            counter13++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask14.class);
            startActivity(intent);
            finish();
        } else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask14.class);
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
            String sql = "SELECT * FROM questions WHERE id=13";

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
        if (button3.getText().toString().equals(Ask13.Task.replys)) {
            counter13++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask14.class);
            startActivity(intent);
            finish();
        } else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask14.class);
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
            String sql = "SELECT * FROM questions WHERE id=13"; // Запрос id и questions из БД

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
        if (button4.getText().toString().equals(Ask13.Task.replys)) {
            counter13++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask14.class);
            startActivity(intent);
            finish();
        } else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask14.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Not calling super leaves the back key with no effect here. The screen is left only
        // through an answer or the timer.
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is closed or recreated must not move on when its time ends.
        mCountDownTimer.cancel();
    }

    /**
     * Loads question 13 off the main thread and lays it out on the buttons. Its text fields belong
     * to the instance and are read only in onPostExecute. Only replys is static, so the click
     * handlers can see it.
     */
    static class Task extends AsyncTask<Void, Void, Void>{

        /**
         * They start empty, so a failed or empty query leaves blank text on screen instead of
         * null.
         */
        String asks = "",error = "", answer2="",answer3="",answer4="";
        /**
         * Static so the click handlers can read it as Ask13.Task.replys without holding the task
         * instance. It is null until a row is read, so that no button's text matches it.
         */
        static String replys; // Передаем значение переменной для проверки ответа

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                // Connection settings come from Quiz's static url, user and password.
                Connection connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
                Statement statement = connection.createStatement();
                String sql = "SELECT * FROM questions WHERE id=13"; // Запрос id и questions из БД

                ResultSet resultSet = statement.executeQuery(sql);

                // If several rows match, the last one wins. With no row, every field keeps its
                // initial value.
                while (resultSet.next()){
                    asks = resultSet.getString(2) + "\n";
                    replys = resultSet.getString(3);
                    answer2 = resultSet.getString(4);
                    answer3 = resultSet.getString(5);
                    answer4 = resultSet.getString(6);
                }
                connection.close();
            }
            catch (Exception e){
                // The failure is kept as text and shown later in errorText. Fields set before the
                // exception keep their values.
                error = e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // index picks the button that shows the correct answer, and the option that belonged
            // to that slot moves to reply. For index 3, button3 gets column 3 (replys) and reply
            // gets column 5 (answer3), while button2 and button4 keep columns 4 and 6.
            if(index==1) {
                text.setText(asks);
                reply.setText(replys);
                button2.setText(answer2);
                button3.setText(answer3);
                button4.setText(answer4);

                // errorText is written only when the catch has replaced error.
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
