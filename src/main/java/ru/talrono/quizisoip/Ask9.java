/*
 * Shows quiz question 9 in the same way as the question before it: a background Task reads row 9
 * of the questions table and lays it out with the correct answer on a randomly chosen button. A
 * 21-second countdown drives the progress bar and opens Ask10 when it ends. Any button tap
 * compares its text with Task.replys, adds one to the score on a match, stops the timer and opens
 * Ask10. The score starts from Ask8.counter8, and the views, score and position are static fields
 * shared with Task.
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

public class Ask9 extends AppCompatActivity {
    public ProgressBar pb;
    CountDownTimer mCountDownTimer;

    /**
     * Static so the static nested Task can write to them; reassigned on every onCreate.
     */
    static TextView text, errorText;
    static Button reply, answer2, answer3, answer4;
    /**
     * counter9 starts each visit from Ask8.counter8 and gains one for a correct tap.
     */
    static int min=1, max=4, counter9 = Ask8.counter8;
    // Position (1..4) of the button that shows the correct answer, drawn again for each visit
    static Random r = new Random();
    static int index = r.nextInt(max - min + 1) + min;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        counter9 = Ask8.counter8;
        // nextInt(4) is 0 to 3, plus min gives 1 to 4; a draw of 3 gives index 4, putting the
        // correct answer on answer4.
        index = r.nextInt(max - min + 1) + min;
        setContentView(R.layout.quiz);

        // onPostExecute runs on the main thread only after onCreate returns, so the views assigned
        // below are ready for it.
        new Task().execute();

        //УБИРАЕМ ПАНЕЛЬ СВЕРХУ
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        text = findViewById(R.id.tvAsk);
        errorText = findViewById(R.id.tvError);
        reply = findViewById(R.id.reply);
        answer2 = findViewById(R.id.var2);
        answer3 = findViewById(R.id.var3);
        answer4 = findViewById(R.id.var4);

        pb = findViewById(R.id.pbTimer);

        mCountDownTimer=new CountDownTimer(21000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + millisUntilFinished);
                // Whole seconds left: 8700 ms gives 8.
                int progress =(int) (millisUntilFinished/1000);
                pb.setProgress( progress );
            }

            @Override
            public void onFinish() {
                // Time ran out, so no point is added before moving on.
                Intent intent = new Intent(Ask9.this, Ask10.class);
                startActivity(intent);
                finish();
            }
        };

        mCountDownTimer.start();
    }



    /**
     * Checks the reply button's answer; the next three methods repeat this for answer2, answer3
     * and answer4.
     */
    public void btn1ToNextAsk (View view) {
        // Exceptions here are caught and dropped, so the check below always runs.
        try {
            Class.forName("com.mysql.jdbc.Driver");
            Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = con.createStatement();

            String sqlStr = "SELECT * FROM questions " +
                    "WHERE id=9";
            ResultSet resultSet = statement.executeQuery(sqlStr);
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            con.close();
        } catch (Exception e) {
            e.toString();
        }
        // While Task.replys is still null no text equals it, so an early tap counts as wrong.
        if(reply.getText().toString().equals(Task.replys)) {
            counter9++;
            // Cancelling the timer keeps onFinish from opening Ask10 again.
            mCountDownTimer.cancel();
            Intent intent = new Intent (Ask9.this, Ask10.class);
            startActivity(intent);
            finish();
            }
        else {
            // Wrong answer: score unchanged, same move to Ask10.
            mCountDownTimer.cancel();
            Intent intent = new Intent (Ask9.this, Ask10.class);
            startActivity(intent);
            finish();
        }

    }

    public void btn2ToNextAsk (View view) {

        try {
            Class.forName("com.mysql.jdbc.Driver");
            Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = con.createStatement();

            String sqlStr = "SELECT * FROM questions " +
                    "WHERE id=9";
            ResultSet resultSet = statement.executeQuery(sqlStr);
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            con.close();
        } catch (Exception e) {
            e.toString();
        }
        if(answer2.getText().toString().equals(Task.replys)) {
            counter9++;
            mCountDownTimer.cancel();
            Intent intent = new Intent (Ask9.this, Ask10.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent (Ask9.this, Ask10.class);
            startActivity(intent);
            finish();
        }

    }

    public void btn3ToNextAsk (View view) {

        try {
            Class.forName("com.mysql.jdbc.Driver");
            Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = con.createStatement();

            String sqlStr = "SELECT * FROM questions " +
                    "WHERE id=9";
            ResultSet resultSet = statement.executeQuery(sqlStr);
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            con.close();
        } catch (Exception e) {
            e.toString();
        }
        if(answer3.getText().toString().equals(Task.replys)) {
            counter9++;
            mCountDownTimer.cancel();
            Intent intent = new Intent (Ask9.this, Ask10.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent (Ask9.this, Ask10.class);
            startActivity(intent);
            finish();
        }

    }

    public void btn4ToNextAsk (View view) {

        try {
            Class.forName("com.mysql.jdbc.Driver");
            Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = con.createStatement();

            String sqlStr = "SELECT * FROM questions " +
                    "WHERE id=9";
            ResultSet resultSet = statement.executeQuery(sqlStr);
            while (resultSet.next()) {
                resultSet.getString(2);
                resultSet.getString(3);
                resultSet.getString(4);
                resultSet.getString(5);
                resultSet.getString(6);
            }
            con.close();
        } catch (Exception e) {
            e.toString();
        }
        if(answer4.getText().toString().equals(Task.replys)) {
            counter9++;
            mCountDownTimer.cancel();
            Intent intent = new Intent (Ask9.this, Ask10.class);
            startActivity(intent);
            finish();
        }
        else {
            mCountDownTimer.cancel();
            Intent intent = new Intent (Ask9.this, Ask10.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // запрещаем возврат назад
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is closed or recreated must not move on when its time ends.
        mCountDownTimer.cancel();
    }

    /**
     * Loads question 9 off the main thread and places it on the buttons through the activity's
     * static fields.
     */
    static class Task extends AsyncTask<Void, Void, Void>
{
    // null until a row is read, so that no button's text matches it before then
    static String replys;
    String asks = "";
    String error = "";

    /**
     * Empty until a row is read, which is what the buttons show if none comes back.
     */
    String answer2Text="";
    String answer3Text="";
    String answer4Text="";

    @Override
    protected Void doInBackground(Void... params) {

        try {
            Class.forName("com.mysql.jdbc.Driver");
            Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
            Statement statement = con.createStatement();

            String sqlStr = "SELECT * FROM questions " +
                    "WHERE id=9";
            ResultSet resultSet = statement.executeQuery(sqlStr);
            // Columns 2 to 6 are read as question, correct answer and the three others; with
            // several rows the last one wins.
            while (resultSet.next()) {
                asks = resultSet.getString(2) + "\n";
                // Static, so it keeps the previous visit's answer when this query returns no row.
                replys = resultSet.getString(3);
                answer2Text = resultSet.getString(4);
                answer3Text = resultSet.getString(5);
                answer4Text = resultSet.getString(6);
            }
            con.close();
        } catch (Exception e) {
            // On failure the defaults stay and the message is kept for onPostExecute.
            error = e.toString();
        }
        return null;
    }
    @Override
    protected void onPostExecute (Void aVoid) {

        // The button named by index shows the correct answer, and its usual text goes to reply
        // instead. For index 2, answer2 shows replys and reply shows answer2Text.
        if(index ==1){
            text.setText(asks);
            reply.setText(replys);
            answer2.setText(answer2Text);
            answer3.setText(answer3Text);
            answer4.setText(answer4Text);

            // Filled only when doInBackground caught an exception.
            if(error!="") {
                errorText.setText(error);
            }
            super.onPostExecute(aVoid);
        }
        else if(index ==2){
            text.setText(asks);
            answer2.setText(replys);
            reply.setText(answer2Text);
            answer3.setText(answer3Text);
            answer4.setText(answer4Text);

            if(error!="") {
                errorText.setText(error);
            }
            super.onPostExecute(aVoid);
        }
        else if(index ==3){
            text.setText(asks);
            answer3.setText(replys);
            answer2.setText(answer2Text);
            reply.setText(answer3Text);
            answer4.setText(answer4Text);

            if(error!="") {
                errorText.setText(error);
            }
            super.onPostExecute(aVoid);
        }
        else if(index ==4){
            text.setText(asks);
            answer4.setText(replys);
            answer2.setText(answer2Text);
            answer3.setText(answer3Text);
            reply.setText(answer4Text);

            if(error!="") {
                errorText.setText(error);
            }
            super.onPostExecute(aVoid);
        }
    }
}
}
