/*
 * Wires the bottom navigation bar shared by the app's screens. Its listener opens
 * FindMainActivity, ResultActivity or InfoActivity for the matching menu item. The more item opens
 * the developer's listing on Google Play instead. After the listener is set, the item that matches
 * the calling screen's class name is marked as checked.
 */
package com.gmail.ttea.studio.dft;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

public class Helper {

    /**
     * Tried first through the store app's market scheme; the web address below is the fallback
     * when no app handles that scheme.
     */
    public static final String GOOGLE_PLAY_STORE_APP_URL = "market://search?q=pub: Sample%20Developer";
    public static final String GOOGLE_PLAY_STORE_WEB_URL = "https://play.google.com/store/apps/developer?id=Sample%20Developer";

    public static void setupBottomNavigationView(Context context, BottomNavigationView bottomNavigationView) {

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                Intent intent;

                // Every branch returns false, so the bar never marks the tapped item itself. The
                // checked item is set only by the switch below, when the opened screen calls this
                // method.
                switch (item.getItemId()) {
                    case R.id.mi_find:
                        intent = new Intent(context, FindMainActivity.class);
                        break;
                    case R.id.mi_result:
                        intent = new Intent(context, ResultActivity.class);
                        break;
                    case R.id.mi_info:
                        intent = new Intent(context, InfoActivity.class);
                        break;
                    case R.id.mi_more:
                        // If no app accepts the market Uri, ActivityNotFoundException sends the
                        // same request to the web page instead.
                        try {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_APP_URL));
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Intent goToAllApps = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_WEB_URL));
                            goToAllApps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(goToAllApps);
                        }
                        return false;
                    default:
                        return false;
                }
                // NEW_TASK lets startActivity work even when the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return false;
            }
        });

        // Highlight the Active Bottom Navigation Item (Active Screen)
        String activeActivityName = context.getClass().getSimpleName();
        MenuItem menuItem;
        // Matches on the simple class name, so any other caller leaves no item checked.
        switch (activeActivityName) {
            case "FindMainActivity":
                menuItem = bottomNavigationView.getMenu().findItem(R.id.mi_find);
                menuItem.setChecked(true);
                break;
            case "ResultActivity":
                menuItem = bottomNavigationView.getMenu().findItem(R.id.mi_result);
                menuItem.setChecked(true);
                break;
            case "InfoActivity":
                menuItem = bottomNavigationView.getMenu().findItem(R.id.mi_info);
                menuItem.setChecked(true);
                break;
        }
    }
}
