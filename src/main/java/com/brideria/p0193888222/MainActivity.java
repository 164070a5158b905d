/*
 * Shows the main layout and sets the map description in a static field that Main3Activity reads
 * later. It sets it in onCreate, before any click, so the field is filled however this screen is
 * reached. The start button then opens Main2Activity.
 */
package com.brideria.p0193888222;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Main screen, opened after the consent check and by Main4Activity's Start. It hands the map's
 * description on to Main3Activity through Main5Activity.tDescription, and its button opens
 * Main2Activity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This runs on every onCreate, so coming back here through Main4Activity's Start
        // overwrites any description set elsewhere.
        Main5Activity.tDescription = getString(R.string.description_00000);

        Button btnStart = findViewById(R.id.btn00000Start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                startActivity(new Intent(MainActivity.this, Main2Activity.class));
            }
        });
    }
}
