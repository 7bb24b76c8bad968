/*
 * Decides whether any single line of a file's text matches the search settings in the request map.
 * It opens the file through the ContentResolver and turns a wildcard keyword into a regex. Each
 * line then goes to DftHelper.performSearchReturnMatch, and reading stops at the first match.
 */
package com.gmail.ttea.studio.dft;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PlainTextHelper {

    public static boolean matchFoundInPlainTextDocFile(Context context, HashMap<String, String> data, DocumentFile docFile) {

        // The stream is closed however the scan ends.
        try (InputStream inputStream = context.getContentResolver().openInputStream(docFile.getUri())) {

            String searchString = data.get(DftHelper.DATA_KEY_SEARCH_KEYWORD_VALUE);

            boolean isCbFindByIgnoreCaseChecked = data.get(DftHelper.DATA_KEY_CB_IGNORE_CASE_CHECKED).equals("true");
            boolean isCbFindByWildcardChecked = data.get(DftHelper.DATA_KEY_CB_WILDCARD_CHECKED).equals("true");
            boolean isCbFindByRegexChecked = data.get(DftHelper.DATA_KEY_CB_REGEX_CHECKED).equals("true");

            // Handle Wildcard Check Box Checked State
            if (isCbFindByWildcardChecked) {
                // A wildcard keyword becomes a regex, which is why the call below passes
                // wildcard-or-regex as the regex flag; for example, a*.txt becomes a.*\.txt.
                searchString = DftHelper.processWildCardSearchKey(searchString);
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String docFileText;
            // Lines are read with the platform default charset, and a match cannot span a line
            // break.
            while ((docFileText = bufferedReader.readLine()) != null) {
                // Perform Search Operation
                if (DftHelper.performSearchReturnMatch(isCbFindByIgnoreCaseChecked, (isCbFindByWildcardChecked || isCbFindByRegexChecked), searchString, docFileText)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        // Any exception also ends here as no match, such as a regex that does not compile or a
        // file that cannot be opened.
        return false;
    }
}
