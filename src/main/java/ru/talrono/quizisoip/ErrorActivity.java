/*
 * Shows the error screen, whose Back handler returns the user to PersonalActivity.
 */
package ru.talrono.quizisoip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ErrorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_activity);
    }

    /**
     * Finishing here keeps this screen off the back stack once the personal page opens.
     */
    public void Back(View view) {
        Intent intent = new Intent(ErrorActivity.this, PersonalActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // запрещаем возврат назад
    }
}
