/*
 * Reads every stored result on a background thread and shows them all in one text view. Task
 * builds the lines in doInBackground, and onPostExecute puts them, or the error, into the static
 * winners view. Back returns to the personal page.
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
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Lists the stored results, best first, one line each: the email and its score.
 */
public class WinnersActivity extends AppCompatActivity {
    /**
     * Static so that the static Task can set it; onCreate assigns it before onPostExecute can run.
     */
    static TextView winners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winners);
        new Task().execute();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        winners = findViewById(R.id.tvWinners);
    }

    public void Back(View view) {
        Intent intent = new Intent(WinnersActivity.this, PersonalActivity.class);
        startActivity(intent);
        finish();
    }

    static class Task extends AsyncTask<Void, Void, Void> {

        String list = "";
        String error = "";

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
                Statement statement = con.createStatement();
                // Highest score first; rows with equal scores come in whatever order the server
                // returns.
                ResultSet rs = statement.executeQuery("SELECT email, result FROM users ORDER BY result DESC");
                while (rs.next()) {
                    // Each row adds one line; a score of 11 gives the email, " — 11 из 15" and a
                    // newline. An empty table leaves the list empty.
                    list += rs.getString("email") + " — " + rs.getInt("result") + " из 15\n";
                }
                con.close();
            } catch (Exception e) {
                error = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // An error replaces the whole list, including any lines read before it failed.
            winners.setText(error.isEmpty() ? list : error);
            super.onPostExecute(aVoid);
        }
    }
}
