/*
 * Opens MusicallyMainActivity right away and finishes itself, so pressing back from the main
 * screen does not come back here.
 */
package com.melvalia.videos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class MusicallySplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Intent intent = new Intent(MusicallySplashActivity.this, MusicallyMainActivity.class);
        startActivity(intent);
        finish();
    }
}
