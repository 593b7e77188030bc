/*
 * Shows the signed-in user's page with the email typed on the sign-in screen, and starts Tasky to
 * look that email up in the users table. Go opens Quiz when no entry was found and ErrorActivity
 * when one was; Winners opens the results screen and the sign-out button returns to sign-in. Tasky
 * passes its finding to Go through the static result field.
 */
package ru.talrono.quizisoip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class PersonalActivity extends AppCompatActivity {

    TextView name, email;
    Button signOut, winners;
    /**
     * Static so the static nested Tasky can read tvEmail and write result. result keeps its value
     * across visits, so until a new lookup finishes it holds the previous one.
     */
    static String tvName, tvEmail, result="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalpage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        name = findViewById(R.id.tvName);

        email = findViewById(R.id.tvEmail);

        // Taken from MainActivity's static field, which still holds the text typed there.
        email.setText(MainActivity.email.getText().toString());

        signOut = findViewById(R.id.btn);
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn) {
                    Intent intent = new Intent(PersonalActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        winners = findViewById(R.id.btnResult);

        tvName = name.getText().toString();
        // Set before execute, because Tasky reads it in the background.
        tvEmail = email.getText().toString();
        new Tasky().execute();
    }

    /**
     * result is checked as it stands at the tap, whether or not this visit's lookup has finished.
     */
    public void Go (View view) {
        // An empty result means the user has no entry in the users table yet
        if(result.isEmpty()) {
            Intent intent = new Intent(PersonalActivity.this, Quiz.class);
            startActivity(intent);
            finish();
        }
        else {
            Intent intent = new Intent(PersonalActivity.this, ErrorActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void Winners(View view) {
        Intent intent = new Intent (PersonalActivity.this, WinnersActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // запрещаем возврат назад
    }

    static class Tasky extends AsyncTask<Void, Void, Void> {

        String replys = "";
        String error = "";

        String strStatus = "";

        @Override
        protected Void doInBackground(Void... params) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);

                PreparedStatement ps = con.prepareStatement("SELECT * FROM users WHERE email = ?");
                ps.setString(1, tvEmail);
                ResultSet rs = ps.executeQuery();

                // With several matches the last email is kept; only whether it is empty matters.
                while (rs.next()) {
                    replys = rs.getString("email");
                }
                con.close();

            } catch (Exception e) {
                error = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {



            // After a failure or when no row matches, replys stays empty, so Go opens Quiz.
            result=replys;
            super.onPostExecute(aVoid);
        }
    }
}
