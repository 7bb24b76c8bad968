/*
 * Searches the text of every file under a chosen folder tree on a background thread and hands the
 * matching files to a FindListener. doInBackground first walks the tree through getAllDocFiles,
 * then reads each file through matchFoundInDocFileContent. It publishes a progress line for each
 * folder entered and each file read. onProgressUpdate and onPostExecute pass these to the listener
 * on the UI thread. The input map carries the folder Uri, the keyword and the option flags that
 * FindMainActivity stores as strings.
 */
package com.gmail.ttea.studio.dft;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.provider.DocumentFile;

import java.util.ArrayList;
import java.util.HashMap;

public class FindAsyncTask extends AsyncTask<HashMap<String, String>, String, ArrayList<DocumentFile>> {

    private final FindListener findListener;
    private Context mContext;

    public FindAsyncTask(FindListener findListener, Context context) {
        this.findListener = findListener;
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        findListener.onFindStart();
    }

    @SafeVarargs
    @Override
    protected final ArrayList<DocumentFile> doInBackground(HashMap<String, String>... params) {

        HashMap<String, String> data = params[0];

        try {

            // The folder value is the tree Uri string returned by the system folder picker.
            Uri targetFolderUri = Uri.parse(data.get(DftHelper.DATA_KEY_TARGET_FOLDER_VALUE));
            DocumentFile targetFolder = DocumentFile.fromTreeUri(mContext, targetFolderUri);

            // Get All Files According to User Input
            ArrayList<DocumentFile> allDocFiles = getAllDocFiles(targetFolder, data);

            // Holding Place for Matches
            ArrayList<DocumentFile> resultDocFiles = new ArrayList<>();

            // Find / Locate Matched Files
            for (DocumentFile docFile : allDocFiles) {

                // Publish Progress to User Interface
                String progressMessage = mContext.getString(R.string.tv_search_content_in_progress) + "\n" + docFile.getName();
                publishProgress(progressMessage);

                // Perform Searching in Doc File Content
                if (matchFoundInDocFileContent(mContext, data, docFile)) {
                    resultDocFiles.add(docFile);
                }
            }

            // Validate and Return Search Result
            if (!resultDocFiles.isEmpty()) {
                return resultDocFiles;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Works depth first: a subfolder's files are added where that folder appears in the listing.
     * Returns null if listing fails, which makes the caller's loop throw into its catch.
     */
    private ArrayList<DocumentFile> getAllDocFiles(DocumentFile targetFolder, HashMap<String, String> data) {

        ArrayList<DocumentFile> allDocFilesInPath = new ArrayList<>();

        try {

            for (DocumentFile docFile : targetFolder.listFiles()) {
                if (docFile.isDirectory()) {
                    // Recursion (Get file from Sub Folder)
                    String progressMessage = mContext.getString(R.string.tv_search_file_in_progress) + "\n" + docFile.getName();
                    publishProgress(progressMessage);
                    allDocFilesInPath.addAll(getAllDocFiles(docFile, data));
                } else {
                    // Add to all Files List
                    allDocFilesInPath.add(docFile);
                }
            }
            return allDocFilesInPath;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        findListener.onFindProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<DocumentFile> resultDocFiles) {
        findListener.onFindComplete(resultDocFiles);
    }

    private boolean matchFoundInDocFileContent(Context context, HashMap<String, String> data, DocumentFile docFile) {

        // Names ending in these letters, in any case, count as no match without being read; for
        // example, Report.PDF is skipped. Every other file is read as plain text.
        String[] controlledExtensionNames = new String[]{"docx", "pptx", "xlsx", "epub", "pdf"};

        for (String extName : controlledExtensionNames) {
            if (docFile.getName().toLowerCase().endsWith(extName)) {
                return false;
            }
        }
        return PlainTextHelper.matchFoundInPlainTextDocFile(context, data, docFile);
    }
}
