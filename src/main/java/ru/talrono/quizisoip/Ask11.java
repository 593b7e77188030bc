/*
 * Shows quiz question 11 with four answer buttons and a 21-second countdown, then moves on to
 * Ask12. onCreate copies the running score from Ask10, draws which button gets the correct answer,
 * starts Task to load the question row from the MySQL questions table, and starts the timer. Task
 * fills the question and the four buttons once its load finishes, placing the correct answer by
 * index. A button press compares that button's text with Task.replys, adds one to counter11 on a
 * match, and opens Ask12; if the timer runs out first, Ask12 opens with the score unchanged.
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

public class Ask11 extends AppCompatActivity {
    /**
     * index below is nextInt(4) + 1, so 1..4. It is drawn again in each onCreate, so each visit
     * may put the correct answer on another button.
     */
    static int min = 1, max = 4;
    /**
     * Shared by every Ask11 instance; onCreate draws a fresh index from it on each visit.
     */
    static Random r = new Random();
    // Which button (1..4) holds the correct answer
    static int index = r.nextInt((max - min) + 1) + min;

    /**
     * Static so that the static nested Task can reach the views from onPostExecute; onCreate
     * assigns them again on each visit, so they point at the newest screen's views.
     */
    static TextView text;
    static Button reply;
    static Button var2, var3, var4;

    /**
     * Timer bar: onTick sets its progress to the whole seconds left.
     */
    public ProgressBar pb;
    static TextView errorText;

    /**
     * Copied from Ask10.counter10 in each onCreate. It is raised here only for a correct answer,
     * and Ask12 copies it as its starting score.
     */
    static int counter11 = Ask10.counter10;
    /**
     * Started at the end of onCreate; each button handler and onDestroy cancel it, so only a
     * screen left unanswered reaches onFinish.
     */
    CountDownTimer mCountDownTimer;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Copied again here rather than only at class load, so a second pass through the quiz
            // starts from Ask10's current score, not the one present when Ask11 was first loaded.
            counter11 = Ask10.counter10;
            // Drawn before Task starts, because onPostExecute reads index to place the answers.
            index = r.nextInt((max - min) + 1) + min;
            setContentView ( R.layout.quiz );

            // Started before the views are looked up; this works because onPostExecute runs on the
            // main thread only after onCreate has returned, by which time text, reply and var2 to
            // var4 are set.
            new Task().execute();

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            text = findViewById ( R.id.tvAsk );
            errorText = findViewById ( R.id.tvError );
            reply = findViewById (R.id.reply);
            var2 = findViewById(R.id.var2);
            var3 = findViewById(R.id.var3);
            var4 = findViewById(R.id.var4);

            pb = findViewById ( R.id.pbTimer );
            // 21000 ms in 1000 ms steps: about 21 ticks before onFinish fires, unless a button or
            // onDestroy cancels it first.
            mCountDownTimer=new CountDownTimer(21000,1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.v("Log_tag", "Tick of Progress"+ millisUntilFinished);

                    // Integer division drops the fraction: with 20400 ms left the bar is set to
                    // 20, with 900 ms left to 0.
                    pb.setProgress((int) (millisUntilFinished / 1000));

                }

                @Override
                public void onFinish() {
                    // Time ran out: Ask12 opens without touching counter11, so an unanswered
                    // question scores nothing.
                    Intent intent2 = new Intent (Ask11.this, Ask12.class);
                    startActivity(intent2);
                    finish();
                }
            };
            mCountDownTimer.start();


    }

    /**
     * Handler for the first button, which shows the correct answer only when index is 1. Both
     * branches cancel the timer, open Ask12 and close this screen; only a text match with
     * Task.replys adds a point.
     */
    public void btn1ToNextAsk(View view) {
        Connection con;
        ResultSet rs1 = null;
        try {

            Class.forName("com.mysql.jdbc.Driver");
            con = DriverManager.getConnection (Quiz.url, Quiz.user, Quiz.password);
            Statement st = con.createStatement();
            rs1 = st.executeQuery("SELECT * FROM questions WHERE id=11");
            while(rs1.next())
            {

                rs1.getString(2);
                rs1.getString(3);
                rs1.getString(4);
                rs1.getString(5);
                rs1.getString(6);

            }
            con.close();
        } catch (Exception e) {

            e.toString();
        }
        // Task.replys stays null until a load has read a row, so no button matches before then.
        if (reply.getText().toString().equals(Task.replys))
        {

            // Raised before this handler returns; Ask12.onCreate runs later and copies counter11
            // as its own starting score.
            counter11++;
            mCountDownTimer.cancel();
            Intent intent2 = new Intent (Ask11.this, Ask12.class);
            startActivity(intent2);
            finish();

        }

        else
        {

            // Wrong answer: same exit as a match but without a point, and the timer is cancelled
            // so its onFinish does not open Ask12 again.
            mCountDownTimer.cancel();
            Intent intent2 = new Intent (Ask11.this, Ask12.class);
            startActivity(intent2);
            finish();

        }
    }

    /**
     * Same rules as btn1ToNextAsk, but for var2, which carries the correct answer only when index
     * is 2.
     */
    public void btn2ToNextAsk(View view) {

        Connection con;
        ResultSet rs1 = null;
        try {

            Class.forName("com.mysql.jdbc.Driver");
            con = DriverManager.getConnection (Quiz.url, Quiz.user, Quiz.password);
            Statement st = con.createStatement();
            rs1 = st.executeQuery("SELECT * FROM questions WHERE id=11");
            while(rs1.next())
            {

                rs1.getString(2);
                rs1.getString(3);
                rs1.getString(4);
                rs1.getString(5);
                rs1.getString(6);

            }
            con.close();
        } catch (Exception e) {

            e.toString();
        }
        // The comparison is by text, so if another answer column holds the same text as the
        // correct one, that button scores too.
        if (var2.getText().toString().equals(Task.replys))
        {

            counter11++;
            mCountDownTimer.cancel();
            Intent intent2 = new Intent (Ask11.this, Ask12.class);
            startActivity(intent2);
            finish();

        }

        else
        {

            mCountDownTimer.cancel();
            Intent intent2 = new Intent (Ask11.this, Ask12.class);
            startActivity(intent2);
            finish();

        }
    }

    /**
     * Same rules as btn1ToNextAsk, but for var3, which carries the correct answer only when index
     * is 3.
     */
    public void btn3ToNextAsk(View view) {

        Connection con;
        ResultSet rs1 = null;
        try {

            Class.forName("com.mysql.jdbc.Driver");
            con = DriverManager.getConnection (Quiz.url, Quiz.user, Quiz.password);
            Statement st = con.createStatement();
            rs1 = st.executeQuery("SELECT * FROM questions WHERE id=11");
            while(rs1.next())
            {

                rs1.getString(2);
                rs1.getString(3);
                rs1.getString(4);
                rs1.getString(5);
                rs1.getString(6);

            }
            con.close();
        } catch (Exception e) {

            e.toString();
        }
        if (var3.getText().toString().equals(Task.replys))
        {

            counter11++;
            mCountDownTimer.cancel();
            Intent intent2 = new Intent (Ask11.this, Ask12.class);
            startActivity(intent2);
            finish();

        }

        else
        {

            mCountDownTimer.cancel();
            Intent intent2 = new Intent (Ask11.this, Ask12.class);
            startActivity(intent2);
            finish();

        }
    }

    /**
     * Same rules as btn1ToNextAsk, but for var4, which carries the correct answer only when index
     * is 4.
     */
    public void btn4ToNextAsk(View view) {

        Connection con;
        ResultSet rs1 = null;
        try {

            Class.forName("com.mysql.jdbc.Driver");
            con = DriverManager.getConnection (Quiz.url, Quiz.user, Quiz.password);
            Statement st = con.createStatement();
            rs1 = st.executeQuery("SELECT * FROM questions WHERE id=11");
            while(rs1.next())
            {

                rs1.getString(2);
                rs1.getString(3);
                rs1.getString(4);
                rs1.getString(5);
                rs1.getString(6);

            }
            con.close();
        } catch (Exception e) {

            e.toString();
        }
        if (var4.getText().toString().equals(Task.replys))
        {

            counter11++;
            mCountDownTimer.cancel();
            Intent intent2 = new Intent (Ask11.this, Ask12.class);
            startActivity(intent2);
            finish();

        }

        else
        {

            mCountDownTimer.cancel();
            Intent intent2 = new Intent (Ask11.this, Ask12.class);
            startActivity(intent2);
            finish();

        }
    }

    /**
     * Loads question 11 off the main thread and fills the static views on the main thread. A new
     * Task is made in each onCreate, so asks, vars2 to vars4 and error start from their defaults
     * on each visit, while replys, being static, keeps the value of the last row read by any
     * earlier load.
     */
    static class Task extends AsyncTask<Void, Void, Void> {

        // null until a row is read, so that no button's text matches it before then
        static String replys;
        /**
         * Defaults shown when no row is read or the query fails: the question and the other
         * answers appear empty.
         */
        String asks = "", error = "";
        String vars2 = "", vars3 = "", vars4 = "";

        @Override

        protected Void doInBackground(Void... voids) {
            Connection con;
            ResultSet rs1 = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection (Quiz.url, Quiz.user, Quiz.password);
                Statement st = con.createStatement();
                rs1 = st.executeQuery("SELECT * FROM questions WHERE id=11");

                // With several rows the last one wins; with none, every field keeps its default.
                while(rs1.next()) {

                    // Columns by position: 2 the question, 3 the correct answer, 4 to 6 the three
                    // other answers; a newline is added after the question text.
                    asks = rs1.getString(2) + "\n";
                    replys = rs1.getString(3);
                    vars2 = rs1.getString(4);
                    vars3 = rs1.getString(5);
                    vars4 = rs1.getString(6);
                }
                con.close();
            } catch (Exception e) {

                // The message is shown in errorText, and the texts keep their defaults.
                error = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // index picks the correct answer's button, and the answer that would have sat there
            // moves to reply. For example, index 3 puts replys on var3 and vars3 on reply, so each
            // of the four texts still appears once.
            if(index == 1) {
                text.setText(asks);
                reply.setText(replys);
                var2.setText(vars2);
                var3.setText(vars3);
                var4.setText(vars4);
                if(error != "")
                {
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }
            else if(index == 2)
            {
                text.setText(asks);
                // Index 2: the correct answer goes on var2 and vars2 moves to the first button.
                var2.setText(replys);
                reply.setText(vars2);
                var3.setText(vars3);
                var4.setText(vars4);
                if(error != "")
                {
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }

            else if(index == 3)
            {
                text.setText(asks);
                var3.setText(replys);
                var2.setText(vars2);
                reply.setText(vars3);
                var4.setText(vars4);
                if(error != "")
                {
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }

            else if(index == 4)
            {
                text.setText(asks);
                var4.setText(replys);
                var2.setText(vars2);
                var3.setText(vars3);
                reply.setText(vars4);
                if(error != "")
                {
                    errorText.setText(error);
                }
                super.onPostExecute(aVoid);
            }
        }
    }

    /**
     * Does nothing, so from here the only ways on to the next question are an answer button or the
     * timer's onFinish.
     */
    @Override
    public void onBackPressed() {
        // Disable the back button
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is closed or recreated must not move on when its time ends.
        mCountDownTimer.cancel();
    }

}
