/*
 * Shows quiz question 14, scores the answer and passes control to Ask15. Each visit copies the
 * running score from Ask13, picks a random slot from 1 to 4, starts a background Task that reads
 * row 14 of the questions table, and starts a 21-second countdown. When the task completes, it
 * fills tvAsk and the four buttons, putting the correct answer on the slot given by index.
 * Clicking a button checks its text against Task.replys, raises counter14 on a match, and opens
 * Ask15. Letting the time run out opens Ask15 without changing the score.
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

public class Ask14 extends AppCompatActivity {

    /**
     * Static so that the static Task can write to them after loading. Each onCreate binds them
     * again to the current layout.
     */
    static TextView errorText;
    static TextView text;
    static int max = 4;
    static int min = 1;
    static Random random = new Random();
    /**
     * Drawn again in each onCreate. nextInt(4) yields 0..3, so after +1 index is 1..4.
     */
    static int index = random.nextInt(max - min + 1) + min;
    public ProgressBar pb;
    /**
     * Started at the end of onCreate. Stopped by each answer handler and by onDestroy, so it
     * reaches onFinish only when no answer is given.
     */
    CountDownTimer mCountDownTimer;
    static Button reply;
    static Button button2;
    static Button button3;
    static Button button4;
    /**
     * Takes Ask13.counter13 as it stands in each onCreate, and this copy is raised only by a
     * correct answer here.
     */
    static int counter14 = Ask13.counter13; // название + номер вопроса

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The copy is taken on every visit, so a repeated visit starts again from Ask13's score.
        counter14 = Ask13.counter13;
        index = random.nextInt(max - min + 1) + min;
        setContentView(R.layout.quiz);
        // The task is started before the views are bound. onPostExecute runs on the main thread
        // and cannot run until onCreate returns, so by then the static fields hold this layout's
        // views.
        new Ask14.Task().execute();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // Делаем на весь экран

        text = findViewById(R.id.tvAsk);
        errorText = findViewById(R.id.tvError);
        reply = findViewById(R.id.reply);
        button2 = findViewById(R.id.var2);
        button3 = findViewById(R.id.var3);
        button4 = findViewById(R.id.var4);

        pb = findViewById(R.id.pbTimer);
        // Twenty-one seconds, one tick per second.
        mCountDownTimer = new CountDownTimer(21 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + millisUntilFinished);
                // Whole seconds left go to the bar, so 8300 ms left shows 8.
                pb.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {//время вышло
                // No answer in time: counter14 keeps its copied value and Ask15 opens.
                Intent intent = new Intent(Ask14.this, Ask15.class);
                startActivity(intent);
                finish();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Handler for the reply button. All four handlers work alike and differ only in the button
     * whose text is compared. Each one stops the timer before opening Ask15 and finishing, so the
     * countdown cannot move on a second time.
     */
    public void btn1ToNextAsk(View view){
        Connection connection = null;
        ResultSet resultSet;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            String sql = "SELECT * FROM questions WHERE id=14";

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
        // Task.replys holds column 3 of row 14. Before the load completes it is still null, so
        // no button matches.
        if (reply.getText().toString().equals(Ask14.Task.replys)) {
            // Raised only on a match. The check is on text, so any button labelled exactly like
            // column 3 scores.
            counter14++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask15.class);
            startActivity(intent);
            finish();

        }
        else{

            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask15.class);
            startActivity(intent);
            finish();

        }
    }
    /**
     * Same flow as btn1ToNextAsk, comparing button2's text.
     */
    public void btn2ToNextAsk(View view) {
        Connection connection = null;
        ResultSet resultSet;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            String sql = "SELECT * FROM questions WHERE id=14";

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
        if (button2.getText().toString().equals(Ask14.Task.replys)) {
            counter14++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask15.class);
            startActivity(intent);
            finish();
        } else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask15.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow as btn1ToNextAsk, comparing button3's text.
     */
    public void btn3ToNextAsk(View view) {
        Connection connection = null;
        ResultSet resultSet;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            String sql = "SELECT * FROM questions WHERE id=14";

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
        if (button3.getText().toString().equals(Ask14.Task.replys)) {
            counter14++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask15.class);
            startActivity(intent);
            finish();
        } else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask15.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Same flow as btn1ToNextAsk, comparing button4's text.
     */
    public void btn4ToNextAsk(View view) {
        Connection connection = null;
        ResultSet resultSet;

        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = connection.createStatement();
            String sql = "SELECT * FROM questions WHERE id=14"; // Запрос id и questions из БД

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
        if (button4.getText().toString().equals(Ask14.Task.replys)) {
            counter14++;
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask15.class);
            startActivity(intent);
            finish();
        } else {
            mCountDownTimer.cancel();
            Intent intent = new Intent(this, Ask15.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a call to super the back key does nothing here. The screen ends only through an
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
     * Reads question 14 in the background and places it on screen. The question and wrong answers
     * live in instance fields read by onPostExecute. Only replys is static, so the click handlers
     * can compare against it.
     */
    static class Task extends AsyncTask<Void, Void, Void>{

        /**
         * Empty at start, so a failed or empty query leaves blank text rather than null.
         */
        String asks = "",error = "", answer2="",answer3="",answer4="";
        /**
         * Static so the click handlers reach it as Ask14.Task.replys. This class's copy is
         * separate from Ask13's. It is null until a row is read, so that no button's text matches
         * it.
         */
        static String replys; // Передаем значение переменной для проверки ответа

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                // url, user and password are the static fields of Quiz.
                Connection connection = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
                Statement statement = connection.createStatement();
                String sql = "SELECT * FROM questions WHERE id=14"; // Запрос id и questions из БД

                ResultSet resultSet = statement.executeQuery(sql);

                // With several matching rows the last row is kept. With none, all fields keep their
                // initial values.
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
                // The message is kept for onPostExecute to show. Any fields set before the
                // exception keep their values.
                error = e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // index chooses the slot for the correct answer, and the option from that slot moves
            // to reply. For index 2, button2 shows column 3 (replys) and reply shows column 4
            // (answer2), while button3 and button4 keep columns 5 and 6.
            if(index==1) {
                text.setText(asks);
                reply.setText(replys);
                button2.setText(answer2);
                button3.setText(answer3);
                button4.setText(answer4);

                // errorText changes only after the catch has replaced error.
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
