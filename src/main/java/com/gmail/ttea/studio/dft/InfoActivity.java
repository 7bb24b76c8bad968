/*
 * Shows the app version and the device's manufacturer, model, OS release and API level, together
 * with an ad banner and the bottom navigation bar. The static context field is set to each new
 * instance in onCreate and is returned by getContext.
 */
package com.gmail.ttea.studio.dft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class InfoActivity extends AppCompatActivity {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private AdView mAdView;

    // Helps in Passing Activity Context
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoActivity.context = this;
        setContentView(R.layout.activity_info);
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavViewBar);
        // Also marks the Info item as checked, found by matching this class's simple name.
        Helper.setupBottomNavigationView(this, bottomNavigationView);

        TextView tvAppVersionNumber = findViewById(R.id.tv_info_app_version);
        TextView tvDeviceDescription = findViewById(R.id.tv_info_device_desc);

        // Both texts are filled only on a fresh start; when recreated, the views (freezesText) restore them.
        if (savedInstanceState == null) {
            // The version resource is a format string, and the literal passed here fills its
            // single placeholder.
            String appVersionText = String.format(getResources().getString(R.string.info_app_version), "2.0");
            tvAppVersionNumber.setText(appVersionText);

            // Builds three lines in the form Manufacturer: <maker>, Model: <model> and OS Version:
            // <release> (API: <level>).
            String deviceDetails = "Manufacturer: " + Build.MANUFACTURER
                    + "\nModel: " + Build.MODEL
                    + "\nOS Version: " + Build.VERSION.RELEASE + " (API: " + Build.VERSION.SDK_INT + ")";
            tvDeviceDescription.setText(deviceDetails);
        }

        mAdView = findViewById(R.id.adview_info_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
