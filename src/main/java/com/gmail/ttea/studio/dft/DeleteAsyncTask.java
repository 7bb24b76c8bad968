/*
 * Deletes a set of DocumentFiles on a background thread and tells a DeleteListener on the UI
 * thread before it starts and when it ends. The result passed to onDeleteComplete is null when
 * every file was deleted, or a generic error message when any file fails.
 */
package com.gmail.ttea.studio.dft;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.provider.DocumentFile;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DeleteAsyncTask extends AsyncTask<HashMap<Integer, DocumentFile>, Void, String> {

    /**
     * Held weakly so that a running task does not keep the context alive.
     */
    private WeakReference<Context> contextRef;
    private final DeleteListener deleteListener;

    public DeleteAsyncTask(DeleteListener deleteListener, Context context) {
        this.deleteListener = deleteListener;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        deleteListener.onDeleteStart();
    }

    @SafeVarargs
    @Override
    protected final String doInBackground(HashMap<Integer, DocumentFile>... data) {
        // Only the first map is used, and its keys are visited in HashMap order, not in
        // row-position order.
        HashMap<Integer, DocumentFile> hashMapUriToDelete = data[0];
        try {
            // Deletion stops at the first file that fails, and files already deleted stay deleted.
            for (Integer position : hashMapUriToDelete.keySet()) {
                if (!hashMapUriToDelete.get(position).delete()) {
                    return contextRef.get().getString(R.string.err_msg_generic);
                }
            }
        } catch (Exception e) {
            return contextRef.get().getString(R.string.err_msg_generic);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        deleteListener.onDeleteComplete(result);
    }
}
