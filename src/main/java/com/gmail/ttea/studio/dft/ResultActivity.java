package com.gmail.ttea.studio.dft;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResultActivity extends AppCompatActivity
    implements View.OnClickListener,
        DeleteListener,
        FindListener,
        OnRecyclerViewItemClickListener {

  private static Context context;
  private RecyclerView.LayoutManager layoutManager;
  private AdView mAdView;
  private DocumentFileAdapter mDocFileAdapter;
  /*
   * Stores selected DocumentFiles in RecyclerView. Key=position. Value=DocumentFile
   */
  private HashMap<Integer, DocumentFile> mRvSelectedDocumentFiles;
  /*
   * Stores DocumentFiles found in search result. Note: DocumentFile list will be passed to
   * RecyclerView for display.
   */
  private HashMap<Integer, DocumentFile> mSearchResultDocumentFiles;
  // Stores data (such as file name, location to search, etc.) passed via the intent
  private HashMap<String, String> mUserInputData;
  // RecyclerView that displays the search result
  private RecyclerView rvDocFiles;
  private ImageView ivDelete;
  private ImageView ivShare;
  private LinearLayout llSelShareDelContainer;
  private TextView tvSelectClear;
  private TextView tvResultMessage;
  private TextView tvSelectedCount;

  public static Context getContext() {
    return ResultActivity.context;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_select_clear) {
      // Tag TRUE means the button is in "Select" mode. The tag is set in onCreate before this
      // listener is registered, so the unboxing always has a value.
      if ((boolean) tvSelectClear.getTag()) { // Equivalent to == true
        // Select All button pressed

        mDocFileAdapter.selectAllCheckBoxes(true);
        mRvSelectedDocumentFiles.clear();
        // Keys 0..size-1 are read directly, which relies on search-result keys staying contiguous
        // from 0, as onFindComplete and the renumbering in onDeleteComplete keep them.
        for (int key = 0; key < mSearchResultDocumentFiles.size(); key++) {
          mRvSelectedDocumentFiles.put(key, mSearchResultDocumentFiles.get(key));
        }

        refreshSelectClearView(false); // refresh the Select All button to show "Clear"
      } else {
        // Clear All button pressed

        mDocFileAdapter.selectAllCheckBoxes(false);
        mRvSelectedDocumentFiles.clear();

        refreshSelectClearView(true); // refresh the Select All button to show "Select"
      }

      // Rows are rebound so the check boxes reflect the new selection state.
      mDocFileAdapter.notifyDataSetChanged();
      refreshShareAndDeleteViews();
      refreshSelectedCountMessage();

    } else if (id == R.id.iv_share) {
      if (mRvSelectedDocumentFiles.size() == 1) {
        shareDocumentFile();
      }
    } else if (id == R.id.iv_delete) {
      // Delete selected DocumentFiles
      new DeleteAsyncTask(this, getContext())
          .execute(mRvSelectedDocumentFiles);

    }
  }

  private void shareDocumentFile() {
    /*
     * There shall only be one (should never be zero as share button will be invisible in such case)
     * DocumentFile in mRvSelectedDocumentFiles. Hence, get its position (KEY) and use it to get
     * the DocumentFile at that position.
     */
    try {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      Object[] key = mRvSelectedDocumentFiles.keySet().toArray();
      // Only reached when the selection holds exactly one entry, so the first key is the only key.
      Integer i = (Integer) key[0];
      shareIntent.putExtra(Intent.EXTRA_STREAM, mRvSelectedDocumentFiles.get(i).getUri());
      // A wildcard type lets the chooser offer any app that accepts a stream, whatever the file's
      // kind.
      shareIntent.setType("*/*");
      startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));

    } catch (Exception e) {
      // Any failure building or launching the chooser replaces the list with a generic error.
      displayResultMessage(getString(R.string.err_msg_generic));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getContext returns the most recently created instance and is null until the first onCreate.
    ResultActivity.context = this;
    setContentView(R.layout.activity_result);

    // Handle intent. Retrieve user data passed via the intent
    if (getIntent().getExtras() != null) {
      mUserInputData = (HashMap<String, String>) getIntent().getSerializableExtra(DftHelper.DATA_KEY);

    } else {
      // No extras passed. Hence, show the "no results" message
      mUserInputData = new HashMap<>();
      // Fills both keys that displayViews reads, so the no-extras path shows the no-results
      // message without starting a search.
      mUserInputData.put(DftHelper.DATA_KEY_SUCCESS, "false");
      mUserInputData
          .put(DftHelper.DATA_KEY_RESULT_MSG, getString(R.string.err_msg_no_results));
    }

    // Set up Views
    tvResultMessage = findViewById(R.id.tv_result_message);
    llSelShareDelContainer = findViewById(R.id.ll_select_share_del_container);
    tvSelectClear = findViewById(R.id.tv_select_clear);
    tvSelectClear.setTag(Boolean.TRUE);
    tvSelectedCount = findViewById(R.id.tv_selected_count);
    ivShare = findViewById(R.id.iv_share);
    ivDelete = findViewById(R.id.iv_delete);
    rvDocFiles = findViewById(R.id.rv_files);
    layoutManager = new LinearLayoutManager(this);
    rvDocFiles.setLayoutManager(layoutManager);

    // Create Adapter and pass an empty DocumentFile list to RecyclerView
    mSearchResultDocumentFiles = new HashMap<>();
    // This map instance is never reassigned; later updates clear and refill it in place.
    mDocFileAdapter = new DocumentFileAdapter(this, mSearchResultDocumentFiles);
    mDocFileAdapter.setOnRecyclerViewItemClickListener(this);
    rvDocFiles.setAdapter(mDocFileAdapter);
    rvDocFiles.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

    // Create HashMap to store the DocumentFiles selected by user in RecyclerView for delete
    mRvSelectedDocumentFiles = new HashMap<>();

    tvSelectClear.setOnClickListener(this);
    ivShare.setOnClickListener(this);
    ivDelete.setOnClickListener(this);

    // Set up Ad
    mAdView = findViewById(R.id.adview_result_banner);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

    // Set up the BottomNavigationView
    Helper.setupBottomNavigationView(ResultActivity.this,
        findViewById(R.id.bottomNavViewBar));

    displayViews();
  }

  @Override
  public void onDeleteComplete(String resultMessage) {
    // A null message means every selected file was deleted; any other value is the error text to
    // show.
    if (resultMessage == null) {
      /*
       * Reaching here means that mRvSelectedDocumentFiles was successfully deleted.
       * 1) Remove DocumentFile at specific position from mSearchResultDocumentFiles.
       * 2) Re-number positions for remaining DocumentFiles in mSearchResultDocumentFiles.
       * 3) Uncheck all RecyclerView check boxes.
       * 4) Clear selection of RecyclerView rows by clearing mRvSelectedDocumentFiles
       */

      // Step 1
      for (Integer position : mRvSelectedDocumentFiles.keySet()) {
        // Selection keys are search-result positions, so they can be removed from the result map
        // directly.
        mSearchResultDocumentFiles.remove(position);
      }

      // Step 2
      HashMap<Integer, DocumentFile> temp = new HashMap<>();
      int i = 0;
      // Positions are renumbered 0..n-1 because the Select All loop and the selection map both
      // treat keys as contiguous row positions starting at 0; gaps left by removed entries would
      // break that.
      for (Map.Entry<Integer, DocumentFile> entry : mSearchResultDocumentFiles.entrySet()) {
        temp.put(i, entry.getValue());
        i++;
      }
      // The same map instance is cleared and refilled rather than replaced, so the one passed to
      // the adapter in onCreate remains the one being updated.
      mSearchResultDocumentFiles.clear();
      mSearchResultDocumentFiles.putAll(temp);
      temp.clear();

      // Step 3 & 4
      mDocFileAdapter.selectAllCheckBoxes(false);
      mRvSelectedDocumentFiles.clear();

      // Notify RecyclerAdapter that data set has changed
      mDocFileAdapter.notifyDataSetChanged();

      // onDeleteStart already hid the list and showed the message view, so only the text needs
      // changing here.
      if (mSearchResultDocumentFiles.isEmpty()) {
        // All the DocumentFiles are deleted. Update result message
        tvResultMessage.setText(getString(R.string.err_msg_no_results));

      } else {
        // Restores the views hidden by onDeleteStart.
        rvDocFiles.setVisibility(View.VISIBLE);
        tvResultMessage.setVisibility(View.GONE);
        llSelShareDelContainer.setVisibility(View.VISIBLE);
        refreshSelectedCountMessage();
        refreshShareAndDeleteViews();
      }
    } else {
      /*
       * Reaching here means that there was an error during deletion. Display the error message.
       */
      displayResultMessage(resultMessage);
    }
  }

  @Override
  public void onDeleteStart() {
    rvDocFiles.setVisibility(View.GONE);
    tvResultMessage.setVisibility(View.VISIBLE);
    tvResultMessage.setText(getString(R.string.tv_delete_in_progress));
    llSelShareDelContainer.setVisibility(View.GONE);
  }

  @Override
  public void onFindComplete(ArrayList<DocumentFile> documentFiles) {
    if (documentFiles != null && !documentFiles.isEmpty()) {
      rvDocFiles.setVisibility(View.VISIBLE);
      tvResultMessage.setVisibility(View.GONE);
      llSelShareDelContainer.setVisibility(View.VISIBLE);

      // Clear contents of mRvSelectedDocumentFiles and mSearchResultDocumentFiles
      mRvSelectedDocumentFiles.clear();
      // Both maps are emptied together so that no stale selected position points into the new
      // results.
      mSearchResultDocumentFiles.clear();

      // Copy documentFiles to mSearchResultDocumentFiles
      for (int i = 0; i < documentFiles.size(); i++) {
        mSearchResultDocumentFiles.put(i, documentFiles.get(i));
      }

      // Notify RecyclerAdapter that data set has changed
      mDocFileAdapter.notifyDataSetChanged();
      refreshSelectedCountMessage();

    } else {
      /*
       * Reaching here means that there are no results. Hence, display
       * "No result found" message
       */
      displayResultMessage(getString(R.string.err_msg_no_results));
    }
  }

  @Override
  public void onFindProgressUpdate(String message) {
    tvResultMessage.setText(message);
  }

  @Override
  public void onFindStart() {
    rvDocFiles.setVisibility(View.GONE);
    tvResultMessage.setVisibility(View.VISIBLE);
    tvResultMessage.setText(getString(R.string.tv_search_file_in_progress));
  }

  @Override
  public void onItemClick(int position, View v) {
    if (v.getId() == R.id.cb_rv_row_select) {
      // Presence in the selection map is the checked state, so each click toggles the entry.
      if (mRvSelectedDocumentFiles.get(position) != null) {
        // Item is already checked (selected), but user wants to deselect it. Hence, remove it
        mRvSelectedDocumentFiles.remove(position);

      } else {
        // Item is not checked (deselected). Hence, add it to mRvSelectedDocumentFiles
        mRvSelectedDocumentFiles.put(position, mSearchResultDocumentFiles.get(position));
      }

      // Update selected and delete icon view status
      refreshSelectedCountMessage();
      refreshShareAndDeleteViews();

      // When the user checks every row by hand, the button switches to "Clear" so the next press
      // deselects everything.
      if (mRvSelectedDocumentFiles.size() == mSearchResultDocumentFiles.size()) {
        // Reaching here means all the items are selected. Hence, update "Select" to "Clear"
        // View's tag
        refreshSelectClearView(false);
      }

      if (mRvSelectedDocumentFiles.isEmpty()) {
        // Reaching here means all the items are not selected. Hence update "Clear" to "Select"
        refreshSelectClearView(true);
      }
    } else if (v.getId() == R.id.tv_rv_row_name || v.getId() == R.id.tv_rv_row_path ||
        v.getId() == R.id.tv_rv_row_date || v.getId() == R.id.tv_rv_row_size) {
      displayDocFileProperties(position);
    }
  }

  private void displayDocFileProperties(int position) {
    DocumentFile df = mSearchResultDocumentFiles.get(position);

    String dfName = "Name: " + df.getName() + "\n\n";
    String dfPath = "Path: " + df.getUri().getPath() + "\n\n";
    // Shows the readable size plus the exact byte count with US grouping, e.g. 1234567 becomes
    // "1,234,567 bytes".
    String dfSize = "Size: " + DftHelper.getReadableFileSize(df.length())
        + " (" + NumberFormat.getNumberInstance(Locale.US).format(df.length()) + " bytes)\n\n";
    // SimpleDateFormat with a pattern only uses the default locale, so month names follow the
    // device language.
    String dfDate = "Modified: " + new SimpleDateFormat("MMM d, yyyy")
        .format(new Date(df.lastModified())) + "\n\n";

    new AlertDialog.Builder(ResultActivity.this)
        .setTitle("Properties")
        .setMessage(dfName + dfPath + dfSize + dfDate)
        .setCancelable(true)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .show();
  }

  private void displayResultMessage(String message) {
    rvDocFiles.setVisibility(View.GONE);
    tvResultMessage.setVisibility(View.VISIBLE);
    llSelShareDelContainer.setVisibility(View.GONE);
    tvResultMessage.setText(message);
  }

  /**
   * The success flag is compared to "true" ignoring case. On success the search runs
   * asynchronously and reports back through the FindListener callbacks.
   */
  private void displayViews() {
    // Find all the matching files
    if (mUserInputData.get(DftHelper.DATA_KEY_SUCCESS).equalsIgnoreCase("true")) {
      // User input data verification was successful. Hence, search for matching files
      new FindAsyncTask(this, getContext())
          .execute(mUserInputData);

    } else {
      // Data verification had error. Hence, display error message instead of searching for files
      displayResultMessage(mUserInputData.get(DftHelper.DATA_KEY_RESULT_MSG));
    }
  }

  private void refreshSelectClearView(boolean isSelectMode) {
    if (isSelectMode) {
      tvSelectClear.setTag(Boolean.TRUE);
      tvSelectClear.setText(getString(R.string.tv_select));

    } else {
      tvSelectClear.setTag(Boolean.FALSE);
      tvSelectClear.setText(getString(R.string.tv_clear));
    }
  }

  private void refreshSelectedCountMessage() {
    int count = mRvSelectedDocumentFiles.size();
    // Passes the selected count and then the total, e.g. 2 and 5 when two of five rows are
    // checked.
    String msg = String.format(getString(R.string.selected_count), count, mSearchResultDocumentFiles
        .size());
    tvSelectedCount.setText(msg);
  }

  private void refreshShareAndDeleteViews() {
    // Share handles exactly one file. INVISIBLE rather than GONE keeps the icon's space, so the
    // row layout does not shift.
    if (mRvSelectedDocumentFiles.size() == 1) {
      // A single item is selected. Hence, display Share icon
      ivShare.setVisibility(View.VISIBLE);
    } else {
      ivShare.setVisibility(View.INVISIBLE);
    }

    if (mRvSelectedDocumentFiles.size() > 0) {
      // One or more items are selected. Hence, display Delete icon
      ivDelete.setVisibility(View.VISIBLE);
    } else {
      ivDelete.setVisibility(View.INVISIBLE);
    }
  }
}
