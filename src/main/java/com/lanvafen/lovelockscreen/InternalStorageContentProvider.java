package com.lanvafen.lovelockscreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera app write the photo into temp_photo.jpg in getFilesDir() when no external
 * storage is mounted.
 */
public class InternalStorageContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.lanvafen.lovelockscreen/");

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), "temp_photo.jpg");
		// Maps the caller's mode as ParcelFileDescriptor.parseMode (API 19+) does, but always creates
		// the file: "w" and "wt" replace the content, "wa" appends, "rw" keeps it, "rwt" replaces it.
		int flags = ParcelFileDescriptor.MODE_CREATE;
		if (!mode.contains("w"))
			flags |= ParcelFileDescriptor.MODE_READ_ONLY;
		else if (mode.contains("r"))
			flags |= ParcelFileDescriptor.MODE_READ_WRITE | (mode.contains("t") ? ParcelFileDescriptor.MODE_TRUNCATE : 0);
		else
			flags |= ParcelFileDescriptor.MODE_WRITE_ONLY | (mode.contains("a") ? ParcelFileDescriptor.MODE_APPEND : ParcelFileDescriptor.MODE_TRUNCATE);
		return ParcelFileDescriptor.open(file, flags);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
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
