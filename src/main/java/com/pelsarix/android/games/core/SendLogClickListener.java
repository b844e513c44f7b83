package com.pelsarix.android.games.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class SendLogClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	SendLogClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		File dataDir = activity.getExternalFilesDir(null);
		if (dataDir == null)
		{
			Toast.makeText(activity, "Не удалось получить лог приложения", Toast.LENGTH_SHORT).show();
		}
		else {
			MainActivity.writeLogcat(dataDir);
			File logFile = new File(dataDir, SettingsActivity.getConfig()
					.getProperty("log_name", "app.log"));
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", "developer@mail.example", null));
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Application log");
			sendIntent.putExtra(Intent.EXTRA_TEXT, logFile.getName());
			Uri fileUri = Uri.parse("file://" + logFile.getAbsolutePath());
			sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			activity.startActivity(Intent.createChooser(sendIntent,
					"Send email..."));
		}
	}
}
