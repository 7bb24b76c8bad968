/*
 * Callbacks that DeleteAsyncTask makes on the UI thread around a deletion.
 */
package com.gmail.ttea.studio.dft;

public interface DeleteListener {

    void onDeleteStart();

    void onDeleteComplete(String resultMessage);
}
