package com.pelsarix.android.games.core;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.Button;
import android.widget.ListView;

import com.google.common.base.Strings;

import java.util.Properties;

/**
 * This is application settings editor activity.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After the process is restored on this screen, StartActivity has not loaded the config.
		if (getConfig() == null) StartActivity.config = StartActivity.loadProperties(this);
        addPreferencesFromResource(XmlIds.preferences);

		// Remove odkl login option if not supported
		if (Strings.isNullOrEmpty(getString(StringIds.game_odkl_appid))) {
			final CheckBoxPreference odklPref = (CheckBoxPreference) findPreference("pref_use_odkl_login");
			final PreferenceCategory category = (PreferenceCategory) findPreference("pref_cat_login_opts");
			category.removePreference(odklPref);
		}

		final ListView listView = getListView();
        Button reset = new Button(this);
        reset.setText(StringIds.action_reset_settings);
        // StartActivity treats RESULT_OK from this screen (request 10003) as a logout.
        reset.setOnClickListener(new CloseClickListener(this));
        listView.addFooterView(reset);

		boolean logEnabled = Boolean.parseBoolean(getConfig().getProperty(MainActivity.LOG_ENABLED_KEY, "false"));
        // Uses the same game.log_enabled switch that makes MainActivity write the log file.
        if (logEnabled) {
            Button sendReport = new Button(this);
            sendReport.setText(StringIds.action_send_logs);
            sendReport.setOnClickListener(new SendLogClickListener(this));
            listView.addFooterView(sendReport);
        }
    }

	public static Properties getConfig() {
		// Null until StartActivity.onCreate or this screen's onCreate has loaded the config.
		return StartActivity.getConfig();
	}

}
