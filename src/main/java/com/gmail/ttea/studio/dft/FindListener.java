/*
 * Callbacks that FindAsyncTask makes on the UI thread; onFindComplete gets null when nothing
 * matched or the search failed.
 */
package com.gmail.ttea.studio.dft;

import android.support.v4.provider.DocumentFile;

import java.util.ArrayList;

public interface FindListener {

    void onFindStart();

    void onFindProgressUpdate(String message);

    void onFindComplete(ArrayList<DocumentFile> resultDocFiles);
}
