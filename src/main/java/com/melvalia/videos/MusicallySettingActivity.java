/*
 * Binds one checkbox to the default shared preference "notificationenable". The preference reads
 * as true when it was never set, and every toggle writes the new state back immediately.
 */
package com.melvalia.videos;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class MusicallySettingActivity extends AppCompatActivity {

    CheckBox cbNotification;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        cbNotification = findViewById(R.id.cbNotification);
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(sharedpreferences.getBoolean("notificationenable",true)){
            cbNotification.setChecked(true);
        }else{
            cbNotification.setChecked(false);
        }
         // One editor is created here and reused for every toggle.
         editor = sharedpreferences.edit();

        cbNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The checkbox state read here matches the checked argument passed to this
                // listener.
                if (cbNotification.isChecked()) {
                    editor.putBoolean("notificationenable",true);
                } else{
                    editor.putBoolean("notificationenable",false);
                }
                // commit writes synchronously, and apply then queues the same already saved value.
                editor.commit();
                editor.apply();
            }
        });
    }

}
