/*
 * Base for the app's Robolectric tests. Before each test it points the external storage documents
 * provider at a fresh temporary folder and registers it, so the folder picker's tree URI resolves
 * to files the test writes with file. The static helpers drive the screens in the order a user
 * would: startApp, pickFolder, typing a keyword, clickFind, then reading the list through rows or
 * names. Background work runs inline, but its results are posted to the main looper, so idle must
 * run before the result screen is read; clickFind and rows call it themselves.
 */
package com.gmail.ttea.studio.dft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Registers the storage stand-in over a temporary folder and drives the app from its start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Tree URI for the provider's root document "primary:"; pickFolder hands it back as the
     * picker's answer, and documents below it have ids such as "primary:sub/deep.txt".
     */
    static final Uri TREE_URI = DocumentsContract.buildTreeDocumentUri(
            ExternalStorageProvider.AUTHORITY, ExternalStorageProvider.ROOT_ID);

    /**
     * A new empty folder for each test, removed afterwards, so files written in one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void registerStorage() {
        // The provider reads this property on each lookup to find the folder it serves, so it has
        // to be set before any document is resolved.
        System.setProperty("externalstorage.root", storage.getRoot().getPath());
        // Registers the provider under the real authority, so the app's resolver calls on TREE_URI
        // land in the temporary folder.
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        // AsyncTasks run on the calling thread; their results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Writes text as UTF-8 to path below the storage root, creating parent folders first, so
     * "sub/deep.txt" also creates sub; an existing file is overwritten.
     */
    File file(String path, String text) throws Exception {
        File file = new File(storage.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static FindMainActivity startApp() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and listeners are ready for clicks.
        return Robolectric.buildActivity(FindMainActivity.class).setup().get();
    }

    /** Taps the folder label and answers the system picker with the storage tree. */
    static void pickFolder(FindMainActivity find) {
        find.findViewById(R.id.tv_target_folder).performClick();
        // The tap has to start the picker for a result; the asserts pin its action, its local-only
        // flag and the request code the app uses to recognise the answer.
        ShadowActivity.IntentForResult picker = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_LOCAL_ONLY, false));
        assertEquals(DftHelper.REQUEST_CODE_OPEN_DIR, picker.requestCode);
        // Delivers RESULT_OK with TREE_URI to the activity, as a user choosing the root folder
        // would.
        shadowOf(find).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(TREE_URI));
    }

    /** Taps Find and starts the ResultActivity that it asks for. */
    static ResultActivity clickFind(FindMainActivity find) {
        find.findViewById(R.id.btn_find).performClick();
        // The Find screen only asks for the result screen; Robolectric does not start it, so the
        // test builds ResultActivity from that intent itself.
        Intent intent = shadowOf(find).getNextStartedActivity();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // The search result is posted to the main looper, so without idling the list would still
        // be empty.
        idle();
        return result;
    }

    /**
     * Full flow from a fresh start: pick the root folder, type keyword, tap Find, and return the
     * result screen with the search finished.
     */
    static ResultActivity search(String keyword) {
        FindMainActivity find = startApp();
        pickFolder(find);
        ((EditText) find.findViewById(R.id.et_search_keyword)).setText(keyword);
        return clickFind(find);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's rows, laid out as the screen shows them. */
    static List<View> rows(ResultActivity result) {
        // Drains pending updates first, so the adapter holds the latest data before layout.
        idle();
        RecyclerView list = result.findViewById(R.id.rv_files);
        // RecyclerView creates its child views only during layout, so the list is measured and
        // laid out at a fixed 480 by 2000 pixels; rows below that height would get no view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        // Children are read in screen order, so index 0 is the top row.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> names(ResultActivity result) {
        List<String> names = new ArrayList<>();
        for (View row : rows(result)) {
            names.add(((TextView) row.findViewById(R.id.tv_rv_row_name)).getText().toString());
        }
        return names;
    }
}
