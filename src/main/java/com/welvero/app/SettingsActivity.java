/*
 * Shows two switches. Each takes its starting state from AppUtils and writes every change straight
 * to the "generalPrefs" SharedPreferences through its own PrefSaver. Changing a key in only one
 * place would make the screen and its readers disagree.
 */
package com.welvero.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.welvero.app.utils.AppUtils;

/**
 * Two notification switches, saved in "generalPrefs" under the keys that
 * AppUtils.getNotificationsPref and getNotificationTodayPref read.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Opened in onCreate before any listener is attached, so every PrefSaver can rely on it.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings_title);
        prefs = getSharedPreferences("generalPrefs", Context.MODE_PRIVATE);

        Switch notifications = findViewById(R.id.switch_notifications);
        // setChecked runs before the listener is attached, so showing the stored value writes
        // nothing back.
        notifications.setChecked(AppUtils.getNotificationsPref(this));
        notifications.setOnCheckedChangeListener(new PrefSaver("notifications"));

        Switch notificationToday = findViewById(R.id.switch_notification_today);
        notificationToday.setChecked(AppUtils.getNotificationTodayPref(this));
        notificationToday.setOnCheckedChangeListener(new PrefSaver("notification_today"));
    }

    /**
     * Stores a switch's state under its key as soon as it changes.
     */
    private class PrefSaver implements CompoundButton.OnCheckedChangeListener {
        private final String key;

        PrefSaver(String key) {
            this.key = key;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // apply updates the in-memory value at once and writes to disk in the background, so
            // the UI thread is not blocked.
            prefs.edit().putBoolean(key, isChecked).apply();
        }
    }
}
