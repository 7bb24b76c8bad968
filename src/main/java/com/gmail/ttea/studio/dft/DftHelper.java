package com.gmail.ttea.studio.dft;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.provider.DocumentFile;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class DftHelper {

    // Constant Representation of Request Codes
    public static final int REQUEST_CODE_OPEN_DIR = 1339;

    // Constants in Buffer Size (in bytes)
    public static final int BUFFER_SIZE_IN_BYTES_SLOW = 256;
    public static final int BUFFER_SIZE_IN_BYTES_FAST = 4096;

    // Constants to Represent the Boundary Values of Find by Size
    public static final int FIND_BY_SIZE_MAX = 9999;
    public static final int FIND_BY_SIZE_MIN = 1;

    // Constants Representation of HashMap Key
    public static final String DATA_KEY = "DATA_KEY";

    public static final String DATA_KEY_TARGET_FOLDER_VALUE = "DATA_KEY_TARGET_FOLDER_VALUE";
    public static final String DATA_KEY_SEARCH_KEYWORD_VALUE = "DATA_KEY_SEARCH_KEYWORD_VALUE";
    public static final String DATA_KEY_CB_IGNORE_CASE_CHECKED = "DATA_KEY_CB_IGNORE_CASE_CHECKED";
    public static final String DATA_KEY_CB_WILDCARD_CHECKED = "DATA_KEY_CB_WILDCARD_CHECKED";
    public static final String DATA_KEY_CB_REGEX_CHECKED = "DATA_KEY_CB_REGEX_CHECKED";

    public static final String DATA_KEY_SUCCESS = "DATA_KEY_SUCCESS";
    public static final String DATA_KEY_RESULT_MSG = "DATA_KEY_RESULT_MSG";

    // Return Doc File Extension / Blank (If file does not have extension name)
    public static String getDocFileExtension(DocumentFile documentFile) {
        int indexDotInFileName = documentFile.getName().lastIndexOf('.');
        String currentDocFileExtension;
        // A dot at index 0, as in ".nomedia", counts as no extension, and a trailing dot gives "".
        // Example: "a.tar.gz" gives "gz".
        if (indexDotInFileName > 0) {
            currentDocFileExtension = documentFile.getName().substring(indexDotInFileName + 1);
        } else {
            currentDocFileExtension = "";
        }
        return currentDocFileExtension;
    }

    // Convert Bytes to Human Readable File Size String
    public static String getReadableFileSize(long fileSizeInBytes) {
        // Units are binary, with at most two decimals. Example: 1536 gives "1.5 KB" and 1023 gives
        // "1023 bytes".
        double fileSize = fileSizeInBytes;
        DecimalFormat dfTwo = new DecimalFormat("#.##");
        // 1024 * 1024 * 1024 is 1073741824, which still fits in an int, so the product does not
        // overflow.
        if (fileSize >= (1024 * 1024 * 1024)) {
            fileSize /= (1024 * 1024 * 1024);
            return (dfTwo.format(fileSize) + " GB");
        } else if (fileSize >= (1024 * 1024)) {
            fileSize /= (1024 * 1024);
            return (dfTwo.format(fileSize) + " MB");
        } else if (fileSize >= 1024) {
            fileSize /= 1024;
            return (dfTwo.format(fileSize) + " KB");
        } else {
            return (String.valueOf(fileSizeInBytes) + " bytes");
        }
    }

    // Handle Launch of Built-In File Explorer
    public static void openFileExplorer(Activity activity, int requestCode) {
        // Any other request code is ignored and nothing is launched.
        if (requestCode == REQUEST_CODE_OPEN_DIR) {
            Intent openDirectoryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // Asks the picker to offer only on-device storage.
            openDirectoryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            activity.startActivityForResult(openDirectoryIntent, requestCode);
        }
    }

    // Handle Search of the Text Pattern: Plain Text / Regex, Optionally Ignoring Case
    public static boolean performSearchReturnMatch(boolean isFindByIgnoreCase, boolean isCBRegexChecked, String searchKeyword, String docFileText) {
        // A regex keeps its case, so escapes such as \S keep their meaning; it ignores case by flag.
        if (isFindByIgnoreCase && !isCBRegexChecked) {
            searchKeyword = searchKeyword.toLowerCase();
        }
        if (isFindByIgnoreCase) {
            docFileText = docFileText.toLowerCase();
        }
        if (isCBRegexChecked) {
            int flags = isFindByIgnoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
            // A match anywhere in the line counts, as contains does for plain text.
            if (Pattern.compile(searchKeyword, flags).matcher(docFileText).find()) {
                return true;
            }
        } else {
            if (docFileText.contains(searchKeyword)) {
                return true;
            }
        }
        return false;
    }

    // Convert Wildcard Symbols ( ?,* ) Into Regex (.,.*), Escaping the Other Regex Symbols
    public static String processWildCardSearchKey(String searchString) {
        return searchString.replace("\\", "\\\\")
                .replace(".", "\\.")
                .replace("*", ".*")
                .replace("?", ".")
                .replace("(", "\\(")
                .replace(")", "\\)")
                .replace("[", "\\[")
                .replace("]", "\\]")
                .replace("$", "\\$")
                .replace("^", "\\^")
                .replace("+", "\\+")
                .replace("{", "\\{")
                .replace("}", "\\}")
                .replace("|", "\\|");
    }
}
