/*
 * Signs up a new account. Registration hashes the typed password with MainActivity.Hash.md5,
 * queues Task to insert the email and hash into accounts, and returns to the sign-in screen right
 * away without waiting for the insert. Task runs the insert on a background thread with bound
 * parameters.
 */
package ru.talrono.quizisoip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

public class RegistrationActivity extends AppCompatActivity {
    EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        email = findViewById(R.id.edEmail);
        password = findViewById(R.id.edPassword);
    }

    public void Registration(View view) {
        // The fields are read here on the main thread, so Task gets plain strings and never
        // touches the views.
        new Task(email.getText().toString(), MainActivity.Hash.md5(password.getText().toString())).execute();
        // Tasks run one after another, so the sign-in screen's load comes after this insert.
        Intent intent = new Intent(RegistrationActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so the form is not shown again behind
        // sign-in.
        finish();
    }

    static class Task extends AsyncTask<Void, Void, Void> {

        String login, mdPass;
        String error = "";

        Task(String login, String mdPass) {
            this.login = login;
            this.mdPass = mdPass;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
                // Values are bound as parameters, so quotes in the email are stored as text and do
                // not change the statement.
                PreparedStatement ps = con.prepareStatement("INSERT INTO accounts (login, password) VALUES (?, ?)");
                ps.setString(1, login);
                ps.setString(2, mdPass);
                ps.executeUpdate();
                con.close();
            } catch (Exception e) {
                error = e.toString();
            }
            return null;
        }
    }
}
