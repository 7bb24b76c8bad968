/*
 * Tests the Find screen and the search it starts. It checks the launcher entry and the form's
 * first state, a search over the temporary folder and its subfolder, and the messages for a
 * missing folder, an empty keyword or no match. It also checks the two mutually exclusive pattern
 * checkboxes and the line-matching rules, called directly on a file. The folder search swaps in
 * OpenFiles as the storage provider to count the files the search opens and to check that each is
 * closed again.
 */
package com.gmail.ttea.studio.dft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.provider.DocumentFile;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FindTest extends AppTest {

    @Test
    public void startShowsTheFormWithFindChecked() {
        // The launcher intent that the package manager reports has to name FindMainActivity, and
        // the screen is then built from that very intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gmail.ttea.studio.dft");
        assertEquals(FindMainActivity.class.getName(), launch.getComponent().getClassName());
        FindMainActivity find = Robolectric.buildActivity(FindMainActivity.class, launch).setup().get();

        assertTrue(find.findViewById(R.id.et_search_keyword) instanceof EditText);
        assertEquals("Ignore case", text(find, R.id.cb_ignore_case));
        assertEquals("Wildcard", text(find, R.id.cb_wildcard));
        assertEquals("Regex", text(find, R.id.cb_regex));
        // No folder has been picked yet, so the folder label starts empty.
        assertEquals("", text(find, R.id.tv_target_folder));
        assertEquals(View.VISIBLE, find.findViewById(R.id.btn_find).getVisibility());
        // isShown needs the banner and every parent visible, not just the view itself.
        assertTrue(find.findViewById(R.id.adview_find_banner).isShown());
        BottomNavigationView bar = find.findViewById(R.id.bottomNavViewBar);
        assertTrue(bar.getMenu().findItem(R.id.mi_find).isChecked());
    }

    @Test
    public void findListsTheMatchingFilesOfTheFolderAndItsSubfolders() throws Exception {
        // Two .txt files contain hello, one .txt does not, and the .pdf contains hello but is
        // expected to be left out, so only notes.txt and sub/deep.txt should match.
        file("notes.txt", "first line\nsay hello\n");
        file("other.txt", "nothing here");
        file("report.pdf", "hello inside a skipped file");
        file("sub/deep.txt", "hello again");
        // Registering again under the same authority puts OpenFiles in place of the provider from
        // registerStorage, so the app's file opens go through it.
        OpenFiles storage = Robolectric.setupContentProvider(OpenFiles.class, ExternalStorageProvider.AUTHORITY);
        FindMainActivity find = startApp();
        pickFolder(find);
        // The folder label shows the path of the picked tree URI.
        assertEquals(TREE_URI.getPath(), text(find, R.id.tv_target_folder));
        ((EditText) find.findViewById(R.id.et_search_keyword)).setText("hello");

        ResultActivity result = clickFind(find);

        // notes.txt comes before deep.txt; other.txt has no match, and report.pdf is missing
        // despite containing hello.
        assertEquals(Arrays.asList("notes.txt", "deep.txt"), names(result));
        View deep = rows(result).get(1);
        // The path shown for deep.txt ends with its folder's document id plus a slash.
        assertTrue(((TextView) deep.findViewById(R.id.tv_rv_row_path)).getText().toString().endsWith("primary:sub/"));
        // The size is the byte count: "hello again" is 11 UTF-8 bytes.
        assertEquals("11 bytes", ((TextView) deep.findViewById(R.id.tv_rv_row_size)).getText().toString());
        assertEquals("0 of 2 selected", text(result, R.id.tv_selected_count));
        assertEquals(View.GONE, result.findViewById(R.id.tv_result_message).getVisibility());
        // Three opens match the three .txt files, so report.pdf is never read; a descriptor is
        // invalid only after it is closed, so the loop proves the search closed every file it
        // opened.
        assertEquals(3, storage.opened.size());
        for (ParcelFileDescriptor opened : storage.opened) {
            assertFalse(opened.getFileDescriptor().valid());
        }
    }

    /** Keeps each file that the search opens, to see that it is closed again. */
    public static class OpenFiles extends ExternalStorageProvider {
        /**
         * Every descriptor the provider hands out, in the order they were opened.
         */
        final List<ParcelFileDescriptor> opened = new ArrayList<>();

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Keeps the descriptor and returns that same object, so closing it in the app
            // invalidates the one kept here.
            opened.add(super.openFile(uri, mode));
            return opened.get(opened.size() - 1);
        }
    }

    @Test
    public void formErrorsAndNoMatchShowTheirMessages() throws Exception {
        file("notes.txt", "hello");
        FindMainActivity find = startApp();
        ((EditText) find.findViewById(R.id.et_search_keyword)).setText("hello");
        // With no folder picked, Find still opens the result screen, which shows the empty-folder
        // message.
        assertEquals(find.getString(R.string.err_msg_empty_target_folder), text(clickFind(find), R.id.tv_result_message));

        // A fresh screen with a folder but no keyword gives the empty-keyword message instead.
        find = startApp();
        pickFolder(find);
        assertEquals(find.getString(R.string.err_msg_empty_search_keyword), text(clickFind(find), R.id.tv_result_message));

        // A valid search that matches nothing shows the no-results message and hides the list.
        ResultActivity result = search("absent");
        assertEquals(result.getString(R.string.err_msg_no_results), text(result, R.id.tv_result_message));
        assertEquals(View.GONE, result.findViewById(R.id.rv_files).getVisibility());
    }

    @Test
    public void wildcardAndRegexUncheckEachOther() {
        FindMainActivity find = startApp();
        CheckBox wildcard = find.findViewById(R.id.cb_wildcard);
        CheckBox regex = find.findViewById(R.id.cb_regex);
        // Checking regex after wildcard unchecks wildcard, and the reverse, so at most one pattern
        // mode is on at a time.
        wildcard.performClick();
        regex.performClick();
        assertTrue(regex.isChecked());
        assertFalse(wildcard.isChecked());
        wildcard.performClick();
        assertTrue(wildcard.isChecked());
        assertFalse(regex.isChecked());
    }

    /**
     * Calls the matcher directly on a two-line file with the text under test on the second line,
     * so a match has to be found past the first line. The option letters are i for ignore case, w
     * for wildcard and r for regex; each becomes a "true" or "false" string in the map the matcher
     * reads.
     */
    private boolean matches(String keyword, String options, String line) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put(DftHelper.DATA_KEY_SEARCH_KEYWORD_VALUE, keyword);
        data.put(DftHelper.DATA_KEY_CB_IGNORE_CASE_CHECKED, String.valueOf(options.contains("i")));
        data.put(DftHelper.DATA_KEY_CB_WILDCARD_CHECKED, String.valueOf(options.contains("w")));
        data.put(DftHelper.DATA_KEY_CB_REGEX_CHECKED, String.valueOf(options.contains("r")));
        DocumentFile docFile = DocumentFile.fromFile(file("line.txt", "first\n" + line + "\n"));
        return PlainTextHelper.matchFoundInPlainTextDocFile(RuntimeEnvironment.getApplication(), data, docFile);
    }

    @Test
    public void matchingRules() throws Exception {
        // With no options the keyword is a case-sensitive substring of a line.
        assertTrue(matches("hello", "", "say hello there"));
        assertFalse(matches("Hello", "", "say hello there"));
        assertTrue(matches("HELLO", "i", "say hello there"));
        assertFalse(matches("HELLO", "i", "say goodbye"));
        // In wildcard mode * matches any run and ? matches one character, so "wor?d" fits "world"
        // but not "word"; other characters, like the parentheses in "(a*c)", stay literal.
        assertTrue(matches("*wor?d*", "w", "hello world!"));
        assertFalse(matches("*wor?d*", "w", "hello word!"));
        assertTrue(matches("(a*c)", "w", "(abbbc)"));
        assertTrue(matches("\\d{3}-\\d{4}", "r", "555-1234"));
        assertFalse(matches("\\d{3}-\\d{4}", "r", "555-12a4"));
        // In regex mode the pattern may match part of a line: "b.d" finds "bad" in "a bad day".
        assertTrue(matches("b.d", "r", "a bad day"));
        // In wildcard mode a dot is literal, so "a.c" fails on "abc"; a pattern without stars can
        // still match inside a line, and in "1+1=?" the + and = are literal while ? takes the "2".
        assertFalse(matches("a.c", "w", "abc"));
        assertTrue(matches("1+1=?", "w", "so 1+1=2."));
        // Ignore case applies in regex mode too: "MAIL" matches "Mail", while \S+@\S+ matches the
        // address.
        assertTrue(matches("MAIL: \\S+@\\S+", "ir", "Mail: Ann@Example.org"));
    }
}
