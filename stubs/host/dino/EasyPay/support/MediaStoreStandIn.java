/*
 * STAND-IN, not part of the app: the phone's media store (content://media/...), which a photo album answers
 * ACTION_PICK with. A test registers it under the authority "media" and adds the picture files the album
 * "holds"; PhotoHelper.getPathFromUri reads their path (column _data) back, as on a phone.
 */
package dino.EasyPay.support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
	private static final List<String> files = new ArrayList<String>();

	/** Puts a picture in the album and returns its content Uri. */
	public static Uri add(File picture) {
		files.add(picture.getAbsolutePath());
		return Uri.parse("content://media/external/images/media/" + (files.size() - 1));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Only the _data column, whatever projection or selection is asked, unlike the real media
		// store.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { files.get(Integer.parseInt(uri.getLastPathSegment())) });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
