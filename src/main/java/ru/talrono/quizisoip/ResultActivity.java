/*
 * Two things happen in onCreate: the score text is set straight from Ask15.counter15, and Task
 * inserts that score with PersonalActivity.tvEmail into users on a background thread. Back returns
 * to the personal page, and the system back key does nothing.
 */
package ru.talrono.quizisoip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/**
 * Shows the score that Ask15 ends with and stores it in users for the signed-in email, so that
 * the quiz is not started again.
 */
public class ResultActivity extends AppCompatActivity {
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        new Task().execute();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        result = findViewById(R.id.tvResult);
        // Thirteen right answers give "Ваш результат: 13 из 15".
        result.setText("Ваш результат: " + Ask15.counter15 + " из 15");
    }

    public void Back(View view) {
        Intent intent = new Intent(ResultActivity.this, PersonalActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // запрещаем возврат назад
    }

    static class Task extends AsyncTask<Void, Void, Void> {

        String error = "";

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
                PreparedStatement ps = con.prepareStatement("INSERT INTO users (email, result) VALUES (?, ?)");
                // Both values are read on the background thread when the task runs, not when it
                // was queued.
                ps.setString(1, PersonalActivity.tvEmail);
                ps.setInt(2, Ask15.counter15);
                ps.executeUpdate();
                con.close();
            } catch (Exception e) {
                error = e.toString();
            }
            return null;
        }
    }
}
