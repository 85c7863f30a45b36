/*
 * Opens the settings section of MainActivity through MainActivityTest.open and clicks preferences
 * by key through the fragment's list, as a user would. click looks for the adapter row whose item
 * is the very Preference that findPreference returns, clicks it and idles the main looper, and
 * fails the test if the key has no row. Activities started by a click are read back with
 * nextStarted. The donation is marked unpaid again in tearDown, so a paid test does not carry over
 * into the next one.
 */
package com.fa.sonatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.camera.CropImageIntentBuilder;
import com.fa.donation.DonateActivity;
import com.fa.sonatic.client.R;
import com.fa.sonatic.fragments.SettingsFragment;
import com.fa.sonatic.listened.BrowsePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import billing.Billing;
import jamendo.JamendoStandIn;

/**
 * The settings section as the main window shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private JamendoStandIn jamendo;
    private MainActivity activity;
    private SettingsFragment settings;

    @Before
    public void setUp() throws Exception {
        jamendo = AppHost.startJamendo();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.open(activity, R.id.section_settings);
        // Taken from the container after open, so the tests reach the fragment that the activity
        // actually shows.
        settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void tearDown() {
        Billing.setPurchasedByTest(DonateActivity.DONATION, false);
        jamendo.stop();
    }

    private ListView list() {
        return (ListView) settings.getView().findViewById(android.R.id.list);
    }

    /**
     * Items are compared by identity with the fragment's own Preference object. The row view, its
     * position and its adapter id are all passed, as a real tap would pass them.
     */
    private void click(String key) {
        ListAdapter rows = list().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == settings.findPreference(key)) {
                list().performItemClick(rows.getView(i, null, list()), i, rows.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail(key + " is not shown");
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads statically every public field of BrowsePreferences whose name starts with KEY_, and
     * assumes each one holds a String.
     */
    private static List<String> browseKeys() throws Exception {
        List<String> keys = new ArrayList<>();
        for (Field field : BrowsePreferences.class.getFields()) {
            if (field.getName().startsWith("KEY_")) {
                keys.add((String) field.get(null));
            }
        }
        return keys;
    }

    /**
     * Every one of the 11 rows must show its preference's title. A simple row may itself be the
     * TextView; otherwise the title is looked up under android.R.id.title. play_over_wifi starts
     * true, and one click turns it false.
     */
    @Test
    public void entriesShowAndPlayOverWifiTurnsOff() {
        ListAdapter rows = list().getAdapter();
        assertEquals(11, rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list());
            TextView title = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(android.R.id.title);
            assertEquals(((Preference) rows.getItem(i)).getTitle().toString(), title.getText().toString());
        }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("play_over_wifi", false));

        click("play_over_wifi");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("play_over_wifi", true));
    }

    @Test
    public void resetBrowseShowsEveryHiddenButtonAgain() throws Exception {
        List<String> keys = browseKeys();
        assertEquals(21, keys.size());
        for (String key : keys) {
            BrowsePreferences.savePref(activity, key, true);
        }
        click("personalize_general_resetbrowse");
        for (String key : keys) {
            assertFalse(key, BrowsePreferences.getBoolean(activity, key));
        }
    }

    /**
     * Without a purchase, each gated entry opens DonateActivity instead of its own screen. The
     * donate button then reports that the purchase did not complete, and checkForDonation stays
     * false.
     */
    @Test
    public void unpaidGatedEntriesOpenTheDonationWhichStaysUnpaid() {
        String[] gated = {"personalize_general_profile_image_selection", "startupdefault",
                "personalize_general_display_name", "toggle_animations", "toggle_system_animations"};
        for (String key : gated) {
            click(key);
            assertEquals(key, DonateActivity.class.getName(), nextStarted().getComponent().getClassName());
        }

        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        donate.findViewById(R.id.donate_button).performClick();
        assertEquals("The purchase did not complete.",
                ((TextView) donate.findViewById(R.id.donate_status)).getText().toString());
        assertFalse(DonateActivity.checkForDonation(donate));
    }

    /**
     * With the donation marked as bought, the profile image entry opens a chooser wrapping an
     * image GET_CONTENT request. Returning a picked URI starts a crop of that URI to 200 by 200,
     * written to profile.jpeg under Sonatic/media.
     */
    @Test
    public void paidProfileImageIsPickedThenCroppedTo200SquareUnderSonaticMedia() {
        Billing.setPurchasedByTest(DonateActivity.DONATION, true);
        click("personalize_general_profile_image_selection");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = nextStarted();
        assertEquals(CropImageIntentBuilder.ACTION_CROP, crop.getAction());
        assertEquals(picked, crop.getData());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        assertEquals(200, crop.getIntExtra("outputY", 0));
        Uri output = crop.getParcelableExtra("output");
        assertTrue(output.getPath().endsWith("/Sonatic/media/profile.jpeg"));
    }

    /**
     * When the companion app is not installed, the care entry opens that app's store page with an
     * ACTION_VIEW intent.
     */
    @Test
    public void careOpensItsStorePageWhenItsAppIsMissing() {
        click("settings_fa_care");
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.fa.hub", store.getDataString());
    }
}
