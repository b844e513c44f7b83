package com.pelsarix.android.games.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends a log file from the external files dir, read-only, to the mail app that the send-log
 * button picks. It is not exported, so only the read grant of the send intent opens it.
 */
public class LogFileProvider extends ContentProvider {
	static final String AUTHORITY = "com.pelsarix.android.games.core.logs";

	@Override
	public boolean onCreate() {
		return true;
	}

	private File file(Uri uri) {
		return new File(getContext().getExternalFilesDir(null), uri.getLastPathSegment());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The name and size that mail apps ask for to show the attachment.
		MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
		cursor.addRow(new Object[] {uri.getLastPathSegment(), file(uri).length()});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "text/plain";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
