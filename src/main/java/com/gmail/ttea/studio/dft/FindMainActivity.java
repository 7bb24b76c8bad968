/*
 * Collects a search request from the user and opens ResultActivity with it. Tapping the folder
 * text launches the system folder picker, and onActivityResult keeps the picked tree Uri and shows
 * its path. Pressing Find makes findText fill mUserInputData with either a failure flag and
 * message, or the keyword, three option flags and the folder Uri. displayResultActivity then sends
 * that map as the DATA_KEY extra. onClick keeps the wildcard and regex boxes exclusive, and
 * onCreate sets up an ad banner and the bottom navigation.
 */
package com.gmail.ttea.studio.dft;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public class FindMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to the most recently created instance in onCreate; displayResultActivity builds its
     * intent from it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private LinearLayout llProgressBarContainer;
    TextView tvProgressTitle;
    private AdView mAdView;

    private EditText etSearchKeyword;
    private CheckBox cbFindByIgnoreCase;
    private CheckBox cbFindByWildcard;
    private CheckBox cbFindByRegex;

    private TextView tvTargetFolder;
    private Button btnFind;

    private Uri mUriTargetFolder;

    /**
     * Holds string values only; the booleans are stored as "true" or "false" and PlainTextHelper
     * reads them back with equals("true").
     */
    private HashMap<String, String> mUserInputData;

    private void findText() {
        // Cleared first so that keys from an earlier request never reach the next one.
        mUserInputData.clear();
        // Checks the shown folder text, which onActivityResult fills from the picked Uri, so
        // mUriTargetFolder is set whenever this check passes.
        if (tvTargetFolder.getText().toString().isEmpty()) {
            mUserInputData.put(DftHelper.DATA_KEY_SUCCESS, "false");
            mUserInputData.put(DftHelper.DATA_KEY_RESULT_MSG, getString(R.string.err_msg_empty_target_folder));
            displayResultActivity();
            return;
        }

        // An empty keyword still opens ResultActivity, but with a failure flag and a message
        // instead of search data.
        if (etSearchKeyword.getText().toString().isEmpty()) {
            mUserInputData.put(DftHelper.DATA_KEY_SUCCESS, "false");
            mUserInputData.put(DftHelper.DATA_KEY_RESULT_MSG, getString(R.string.err_msg_empty_search_keyword));
        } else {
            mUserInputData.put(DftHelper.DATA_KEY_SUCCESS, "true");
            mUserInputData.put(DftHelper.DATA_KEY_SEARCH_KEYWORD_VALUE, etSearchKeyword.getText().toString());
            mUserInputData.put(DftHelper.DATA_KEY_CB_IGNORE_CASE_CHECKED, String.valueOf(cbFindByIgnoreCase.isChecked()));
            mUserInputData.put(DftHelper.DATA_KEY_CB_WILDCARD_CHECKED, String.valueOf(cbFindByWildcard.isChecked()));
            mUserInputData.put(DftHelper.DATA_KEY_CB_REGEX_CHECKED, String.valueOf(cbFindByRegex.isChecked()));
            mUserInputData.put(DftHelper.DATA_KEY_TARGET_FOLDER_VALUE, mUriTargetFolder.toString());
        }
        displayResultActivity();
    }

    // Helps in Passing Activity Context
    public static Context getContext() {
        return context;
    }

    public void displayResultActivity() {

        Intent intent = new Intent(FindMainActivity.context, ResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole map goes to ResultActivity as one Serializable extra under DATA_KEY.
        intent.putExtra(DftHelper.DATA_KEY, mUserInputData);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == DftHelper.REQUEST_CODE_OPEN_DIR) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        // Any exception while reading the picked Uri sends ResultActivity the
                        // generic error message instead.
                        mUriTargetFolder = data.getData();
                        tvTargetFolder.setText(mUriTargetFolder.getPath());
                    } catch (Exception e) {
                        mUserInputData.clear();
                        mUserInputData.put(DftHelper.DATA_KEY_SUCCESS, "false");
                        mUserInputData.put(DftHelper.DATA_KEY_RESULT_MSG, getString(R.string.err_msg_generic));
                        displayResultActivity();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == btnFind.getId()) {
            findText();
        } else if (v.getId() == R.id.tv_target_folder) {
            DftHelper.openFileExplorer(this, DftHelper.REQUEST_CODE_OPEN_DIR);
        } else if (v.getId() == R.id.cb_wildcard) {
            // Checking wildcard or regex clears the other, so at most one is on; unchecking one
            // leaves the other as it is.
            if (cbFindByWildcard.isChecked()) {
                cbFindByRegex.setChecked(false);
            }
        } else if (v.getId() == R.id.cb_regex) {
            if (cbFindByRegex.isChecked()) {
                cbFindByWildcard.setChecked(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before anything else so that findText and onActivityResult always have a map.
        mUserInputData = new HashMap<>();

        // setTheme comes before super.onCreate so the theme applies to the views created
        // afterwards.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        FindMainActivity.context = this;
        setContentView(R.layout.activity_main_find);

        etSearchKeyword = findViewById(R.id.et_search_keyword);
        cbFindByIgnoreCase = findViewById(R.id.cb_ignore_case);
        cbFindByWildcard = findViewById(R.id.cb_wildcard);
        cbFindByRegex = findViewById(R.id.cb_regex);
        tvTargetFolder = findViewById(R.id.tv_target_folder);
        llProgressBarContainer = findViewById(R.id.ll_progress_bar_container);
        tvProgressTitle = findViewById(R.id.progress_title);
        btnFind = findViewById(R.id.btn_find);

        tvTargetFolder.setOnClickListener(this);
        btnFind.setOnClickListener(this);
        cbFindByWildcard.setOnClickListener(this);
        cbFindByRegex.setOnClickListener(this);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adview_find_banner);
        mAdView.loadAd(adRequest);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavViewBar);
        // Also marks the Find item as checked, since the helper picks the item by this class's
        // simple name.
        Helper.setupBottomNavigationView(this, bottomNavigationView);
    }
}
