/*
 * Signs a user in: a tap on the sign-in button hashes the typed password with MD5, then Task looks
 * up the account row for the typed login and compares its stored password column with that hash.
 * On a match it opens PersonalActivity; the registration button opens RegistrationActivity
 * instead. The email field is static because PersonalActivity reads its text after this screen has
 * finished.
 */
package ru.talrono.quizisoip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class MainActivity extends AppCompatActivity {
    static EditText email, password, sendPass;
    Button btnSignIn, btnReg;
    /**
     * mdPass is the hash of the typed password, set on each tap before Task starts; sendpassword
     * gets the stored value Task found.
     */
    static String  sendpassword, mdPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //УБИРАЕМ ПАНЕЛЬ СВЕРХУ
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        email = findViewById(R.id.edEmail);
        password = findViewById(R.id.edPassword);

        sendPass = findViewById(R.id.edSendPass);


        btnSignIn = findViewById(R.id.btnSignin);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Hashing before execute means mdPass is ready when onPostExecute compares it.
            mdPass = Hash.md5(password.getText().toString());
            new Task().execute();
            }
        });

        btnReg = findViewById(R.id.btnRegistration);
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (MainActivity.this, RegistrationActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    public static class Hash {
        /**
         * Renders each digest byte as two lowercase hex digits, so an MD5 result is 32 characters;
         * getBytes uses the platform default charset.
         */
        public static String getHash(String input, String algorithm) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                byte[] hash = digest.digest(input.getBytes());
                StringBuffer hexString = new StringBuffer();

                for (int i = 0; i < hash.length; i++) {
                    // & binds tighter than |, so the byte becomes 0 to 255 and 0x100 forces three
                    // hex digits, the first then dropped: 0x0A gives "10a" then "0a", and -1 gives
                    // "1ff" then "ff".
                    hexString.append(Integer.toHexString(0xFF & hash[i] | 0x100).substring(1,3));
                }

                return hexString.toString();
            }
            catch (NoSuchAlgorithmException e) {
                // An unknown algorithm name yields null.
                return null;
            }
        }

        public static String md5(String input) {
            return getHash(input, "MD5");
        }
    }

    class Task extends AsyncTask<Void, Void, Void> {

        String pass = "";
        String error = "";

        @Override
        protected Void doInBackground(Void... params) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(Quiz.url, Quiz.user, Quiz.password);
                Statement statement = con.createStatement();

                String sqlStr = "SELECT * FROM accounts";
                ResultSet resultSet = statement.executeQuery(sqlStr);
                while (resultSet.next()) {
                    resultSet.getString(3);
                }


                PreparedStatement ps = con.prepareStatement("SELECT * FROM accounts WHERE login = ?");
                // The typed login is bound as a parameter, not joined into the SQL text.
                ps.setString(1, email.getText().toString());
                ResultSet rs = ps.executeQuery();

                // With several matching rows the last password is kept; with none, pass stays
                // empty and never equals a 32-character hash, so sign-in does not go ahead.
                while (rs.next()) {
                    pass = rs.getString("password");
                }
                con.close();
            } catch (Exception e) {
                error = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            sendpassword = pass;
            sendPass.setText(pass);
            // The typed password is compared once this lookup has brought the stored hash.
            if(mdPass.equals(sendpassword)){
                // Only a match leaves this screen; otherwise it stays as it is for another try.
                Intent intent = new Intent(MainActivity.this, PersonalActivity.class);
                startActivity(intent);
                finish();
                Toast.makeText(MainActivity.this, "Авторизация: успех!", Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(aVoid);
        }
    }
}
