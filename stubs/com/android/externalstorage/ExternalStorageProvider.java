/*
 * Stand-in for the phone's external storage documents provider (authority
 * com.android.externalstorage.documents), which owns the tree URIs that the system folder picker
 * hands back. It serves a folder of this machine, named by the system property
 * "externalstorage.root" (the user's home folder when unset), as the volume "primary": document
 * ids are "primary:" followed by the path below that folder. It is a plain ContentProvider that
 * answers the document and child-document queries, openFile and call("android:deleteDocument");
 * the host (Robolectric here) registers it under its authority, as the phone's system would.
 */
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class ExternalStorageProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    public static final String ROOT_ID = "primary:";

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File toFile(String documentId) {
        File root = new File(System.getProperty("externalstorage.root", System.getProperty("user.home")));
        return new File(root, documentId.substring(ROOT_ID.length()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String documentId = DocumentsContract.getDocumentId(uri);
        File file = toFile(documentId);
        MatrixCursor cursor = new MatrixCursor(projection);
        if ("children".equals(uri.getLastPathSegment())) {
            File[] children = file.listFiles();
            if (children != null) {
                Arrays.sort(children);
                String prefix = documentId.equals(ROOT_ID) ? documentId : documentId + "/";
                for (File child : children) {
                    addRow(cursor, prefix + child.getName(), child);
                }
            }
        } else if (file.exists()) {
            addRow(cursor, documentId, file);
        }
        return cursor;
    }

    private void addRow(MatrixCursor cursor, String documentId, File file) {
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(toFile(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("android:deleteDocument".equals(method)) {
            Uri documentUri = extras.getParcelable("uri");
            File file = toFile(DocumentsContract.getDocumentId(documentUri));
            if (!file.delete()) {
                throw new IllegalStateException("Failed to delete " + documentUri);
            }
        }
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
