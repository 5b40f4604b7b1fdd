/*
 * Stand-in for Android's media provider, which Robolectric lacks: it answers the call "scan_file"
 * that MediaScannerConnection makes by recording the path and returning a content Uri for it.
 */
package draleren.com.snap;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {
    final List<String> m_scanned = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            m_scanned.add(arg);
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, m_scanned.size()));
        }
        return out;
    }

    public boolean onCreate() { return true; }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }

    public String getType(Uri uri) { return null; }

    public Uri insert(Uri uri, ContentValues values) { return null; }

    public int delete(Uri uri, String selection, String[] args) { return 0; }

    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
