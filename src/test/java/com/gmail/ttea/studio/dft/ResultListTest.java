/*
 * Tests the result screen's list actions on three matching files, a.txt, b.txt and c.txt, written
 * before each test. It covers selecting rows and the Select/Clear toggle, sharing one selected
 * file, deleting selected files, the error shown when a delete fails, and the properties dialog
 * for a row. Each test starts with search("needle") and picks rows by index; rows follow file name
 * order, so a.txt is row 0, b.txt row 1 and c.txt row 2 unless another file sorts between them.
 */
package com.gmail.ttea.studio.dft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class ResultListTest extends AppTest {

    /**
     * Kept to check on disk which files a delete removed.
     */
    private File a;
    private File b;
    private File c;

    @Before
    public void threeMatchingFiles() throws Exception {
        // Each file holds only the keyword, so all three match.
        a = file("a.txt", "needle");
        b = file("b.txt", "needle");
        c = file("c.txt", "needle");
    }

    private static void check(ResultActivity result, int row) {
        // Taps the row's checkbox as a user would, after rows has laid the list out.
        rows(result).get(row).findViewById(R.id.cb_rv_row_select).performClick();
    }

    private static int visibility(ResultActivity result, int id) {
        return result.findViewById(id).getVisibility();
    }

    @Test
    public void selectionUpdatesCountShareDeleteAndSelectClear() {
        ResultActivity result = search("needle");
        check(result, 0);
        assertEquals("1 of 3 selected", text(result, R.id.tv_selected_count));
        // With one file selected, both share and delete are shown.
        assertEquals(View.VISIBLE, visibility(result, R.id.iv_share));
        assertEquals(View.VISIBLE, visibility(result, R.id.iv_delete));
        check(result, 1);
        assertEquals("2 of 3 selected", text(result, R.id.tv_selected_count));
        // Share works on a single file only, so it hides once two are selected; delete stays while
        // any row is selected.
        assertEquals(View.INVISIBLE, visibility(result, R.id.iv_share));
        assertEquals(View.VISIBLE, visibility(result, R.id.iv_delete));
        check(result, 0);
        check(result, 1);
        assertEquals("0 of 3 selected", text(result, R.id.tv_selected_count));
        // With nothing selected, delete hides again.
        assertEquals(View.INVISIBLE, visibility(result, R.id.iv_delete));

        // The toggle selects every row and then reads Clear; a second tap clears them all and
        // reads Select again, and the third row's checkbox follows each time.
        result.findViewById(R.id.tv_select_clear).performClick();
        assertEquals("3 of 3 selected", text(result, R.id.tv_selected_count));
        assertEquals("Clear", text(result, R.id.tv_select_clear));
        assertTrue(((CheckBox) rows(result).get(2).findViewById(R.id.cb_rv_row_select)).isChecked());
        result.findViewById(R.id.tv_select_clear).performClick();
        assertEquals("0 of 3 selected", text(result, R.id.tv_selected_count));
        assertEquals("Select", text(result, R.id.tv_select_clear));
        assertFalse(((CheckBox) rows(result).get(2).findViewById(R.id.cb_rv_row_select)).isChecked());
    }

    @Test
    public void shareSendsTheSelectedFile() {
        ResultActivity result = search("needle");
        check(result, 1);
        result.findViewById(R.id.iv_share).performClick();

        // Share wraps an ACTION_SEND in a chooser; its stream is b.txt's document URI built under
        // the picked tree.
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(TREE_URI, "primary:b.txt"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndRenumbers() {
        ResultActivity result = search("needle");
        // Rows 0 and 2, a.txt and c.txt, are deleted; the delete runs as a background task whose
        // result is posted, so idle runs before the checks.
        check(result, 0);
        check(result, 2);
        result.findViewById(R.id.iv_delete).performClick();
        idle();

        assertFalse(a.exists());
        assertTrue(b.exists());
        assertFalse(c.exists());
        // The deleted rows leave the list and the count is worked out again over the one left,
        // with nothing selected.
        assertEquals(Collections.singletonList("b.txt"), names(result));
        assertEquals("0 of 1 selected", text(result, R.id.tv_selected_count));
        assertEquals(View.INVISIBLE, visibility(result, R.id.iv_delete));

        check(result, 0);
        result.findViewById(R.id.iv_delete).performClick();
        idle();
        assertFalse(b.exists());
        // Deleting the last file leaves no results: the no-results message shows and the list is
        // hidden.
        assertEquals(result.getString(R.string.err_msg_no_results), text(result, R.id.tv_result_message));
        assertEquals(View.GONE, visibility(result, R.id.rv_files));
    }

    @Test
    public void aFailedDeleteShowsTheGenericError() {
        ResultActivity result = search("needle");
        // Removing b.txt behind the app's back makes the provider's delete call throw, and the
        // screen reports that with the generic error.
        assertTrue(b.delete()); // gone from the folder since the search
        check(result, 1);
        result.findViewById(R.id.iv_delete).performClick();
        idle();
        assertEquals(result.getString(R.string.err_msg_generic), text(result, R.id.tv_result_message));

        // A map holding a null DocumentFile, keyed by 0 and given to the task directly, also ends
        // in the generic error with the message view visible.
        HashMap<Integer, DocumentFile> cannotDelete = new HashMap<>();
        cannotDelete.put(0, null);
        new DeleteAsyncTask(result, result).execute(cannotDelete);
        idle();
        assertEquals(result.getString(R.string.err_msg_generic), text(result, R.id.tv_result_message));
        assertEquals(View.VISIBLE, visibility(result, R.id.tv_result_message));
    }

    @Test
    public void tappingANameShowsItsProperties() throws Exception {
        // "needle" plus 1994 x's makes a 2000-byte file that matches.
        char[] text = new char[2000];
        Arrays.fill(text, 'x');
        File big = file("big.txt", "needle" + new String(text, 6, 1994));
        // A fixed modification time keeps the Modified line predictable.
        big.setLastModified(new GregorianCalendar(2020, 0, 15).getTimeInMillis());
        ResultActivity result = search("needle");

        // big.txt sorts between b.txt and c.txt, so it is row 2.
        rows(result).get(2).findViewById(R.id.tv_rv_row_name).performClick();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The size is 2000 / 1024 = 1.953, shown as 1.95 KB, followed by the exact count with a
        // thousands separator; the path is the document URI's path under the tree.
        assertEquals("Name: big.txt\n\nPath: /tree/primary:/document/primary:big.txt\n\n"
                + "Size: 1.95 KB (2,000 bytes)\n\nModified: Jan 15, 2020\n\n", message.getText().toString());
    }
}
