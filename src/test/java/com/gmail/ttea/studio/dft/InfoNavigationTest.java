/*
 * Tests the info screen and the bottom navigation bar shared by the three main screens. The info
 * screen must show the app version and a device description built from Build fields, and keep both
 * after being recreated. Each screen checks its own bar item and starts the other two when their
 * items are selected. The More item sends the store app link, and falls back to the store web page
 * when activity checks are on and only the web link has a handler.
 */
package com.gmail.ttea.studio.dft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class InfoNavigationTest extends AppTest {

    @Test
    public void infoShowsTheVersionAndTheDevice() {
        // Keeps the controller so the same activity can be recreated, as on a configuration
        // change.
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        InfoActivity info = controller.get();
        assertEquals("Version 2.0", text(info, R.id.tv_info_app_version));
        String device = text(info, R.id.tv_info_device_desc);
        assertTrue(device.contains("Manufacturer: " + Build.MANUFACTURER));
        assertTrue(device.contains("\nModel: " + Build.MODEL));
        assertTrue(device.contains("OS Version: " + Build.VERSION.RELEASE + " (API: " + Build.VERSION.SDK_INT + ")"));

        // recreate destroys and rebuilds the activity; both texts have to come back the same.
        info = controller.recreate().get();
        assertEquals("Version 2.0", text(info, R.id.tv_info_app_version));
        assertEquals(device, text(info, R.id.tv_info_device_desc));
    }

    /**
     * Selects an item as a tap would and returns the intent it started, read from the application,
     * so a start from any screen is seen.
     */
    private static Intent select(Activity screen, int item) {
        BottomNavigationView bar = screen.findViewById(R.id.bottomNavViewBar);
        bar.setSelectedItemId(item);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachScreenChecksItsItemAndOpensTheOthers() {
        Class<?>[] screens = {FindMainActivity.class, ResultActivity.class, InfoActivity.class};
        int[] items = {R.id.mi_find, R.id.mi_result, R.id.mi_info};
        for (int s = 0; s < screens.length; s++) {
            // asSubclass lets one loop build each screen class.
            Activity screen = Robolectric.buildActivity(screens[s].asSubclass(Activity.class)).setup().get();
            BottomNavigationView bar = screen.findViewById(R.id.bottomNavViewBar);
            // Each screen marks its own item, kept at the same index in items as the screen in
            // screens.
            assertTrue(bar.getMenu().findItem(items[s]).isChecked());
            for (int i = 0; i < items.length; i++) {
                if (i != s) {
                    assertEquals(screens[i].getName(), select(screen, items[i]).getComponent().getClassName());
                }
            }
        }
    }

    @Test
    public void moreOpensTheStoreAppOrElseItsWebPage() {
        FindMainActivity find = startApp();
        // With activity checks off any intent starts, so the store app link is sent as is.
        assertEquals(Uri.parse(Helper.GOOGLE_PLAY_STORE_APP_URL), select(find, R.id.mi_more).getData());

        // From here a start fails unless an activity is registered for the intent; only the web
        // intent gets a handler, so the app link fails and the web link is sent instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.GOOGLE_PLAY_STORE_WEB_URL));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getData(), select(find, R.id.mi_more).getData());
    }
}
