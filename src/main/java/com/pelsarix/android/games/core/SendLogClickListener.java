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
			// Mail apps attach a stream only to a send intent, and a file:// link may not leave
			// the app, so the log goes out as a content:// link with a read grant.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("message/rfc822");
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"developer@mail.example"});
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Application log");
			sendIntent.putExtra(Intent.EXTRA_TEXT, logFile.getName());
			Uri fileUri = Uri.parse("content://" + LogFileProvider.AUTHORITY + "/" + Uri.encode(logFile.getName()));
			sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(Intent.createChooser(sendIntent,
					"Send email..."));
		}
	}
}
