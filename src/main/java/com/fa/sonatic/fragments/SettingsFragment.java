/*
 * Builds the settings screen from the settings XML resource and attaches click handlers to single
 * preferences by key. Most handlers first call DonateActivity.checkForDonation and open
 * DonateActivity when it returns false; the profile-image handler otherwise opens a system image
 * chooser. The picked image comes back through onActivityResult, which makes a folder on external
 * storage and starts a crop screen that saves a JPEG there. onCreate must run before any click,
 * because it fills the static context and the preferences field that the handlers read.
 */
package com.fa.sonatic.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.camera.CropImageIntentBuilder;
import com.fa.donation.DonateActivity;
import com.fa.sonatic.client.R;
import com.fa.sonatic.listened.BrowsePreferences;

import java.io.File;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Static, so every instance of this fragment shares it, and it holds the activity from the
     * most recent onCreate; the reset handler and the crop intents use it.
     */
    private static Context context;
    /**
     * Default shared preferences of the app, looked up once in onCreate and used by the
     * donation-gated handlers.
     */
    private SharedPreferences preferences;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findPreference call, because the keys below exist only once the XML
        // hierarchy is loaded; a key missing from the resource makes findPreference return null,
        // and the setter call on it then throws.
        addPreferencesFromResource(R.xml.settings);

        // Stored now because the handlers run later, on click, and read this static copy.
        context = getActivity();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A click opens the donation screen when checkForDonation returns false, and opens the
        // image chooser otherwise; returning true marks the click as handled.
        Preference profilePicPreference = findPreference("personalize_general_profile_image_selection");
        profilePicPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.checkForDonation(getActivity())){
                    startActivity(new Intent(getActivity(), DonateActivity.class));
                    preferences.edit().putBoolean("personalize_general_profile_image_selection", true);
                    preferences.edit().apply();
                }else{
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Request code PICK_PROFILE_IMAGE sends the result to the profile branch of
                    // onActivityResult; the chooser wraps ACTION_GET_CONTENT so the user picks the
                    // app that supplies the image.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_PROFILE_IMAGE);
                }
                return true;
            }
        });

        // Sets every hidden flag kept in BrowsePreferences back to false with one savePref call
        // per key, so all browse entries show again; a new key added there needs its own line here
        // to be reset.
        Preference resetBrowsePreference = findPreference("personalize_general_resetbrowse");
        resetBrowsePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_BORED_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_CHILDREN_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_CHILL_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_CLUB_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_CONCENTRATION_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_DINNER_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_FALLASLEEP_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_HAPPY_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_PARTY_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_ROMANTIC_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_SAD_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_SPORT_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_TRAVEL_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_TUTORIAL_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_CC_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_ESPN_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_MKF_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_MSP_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_PSB_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_VEVO_HIDDEN, false);
                BrowsePreferences.savePref(context, BrowsePreferences.KEY_VIVA_HIDDEN, false);
                return true;
            }
        });

        // Opens an activity in another package when getPackageInfo finds that package installed;
        // if the lookup throws NameNotFoundException, it opens the package's Play Store listing
        // instead and returns false.
        Preference fa_care = findPreference("settings_fa_care");
        fa_care.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PackageManager pm = getActivity().getPackageManager();
                try {
                    pm.getPackageInfo("com.fa.hub", PackageManager.GET_ACTIVITIES);
                    Intent intent =new Intent();
                    // Explicit component: the package name and the activity class name must both
                    // match the installed app, or startActivity fails.
                    intent.setComponent(new ComponentName("com.fa.hub","com.fa.app.activity.CareActivity"));
                    startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    String url = "https://play.google.com/store/apps/details?id=com.fa.hub";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return false;
                }
                return true;
            }
        });

        // When checkForDonation returns false the donation screen opens; when it returns true the
        // handler does nothing beyond returning true.
        findPreference("startupdefault").setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.checkForDonation(getActivity())){
                    startActivity(new Intent(getActivity(), DonateActivity.class));
                    preferences.edit().putBoolean("startupdefault", true);
                    preferences.edit().apply();
                }
                return true;
            }
        });

        // Same donation check as the handler above, for the display-name preference.
        findPreference("personalize_general_display_name").setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.checkForDonation(getActivity())){
                    startActivity(new Intent(getActivity(), DonateActivity.class));
                    preferences.edit().putBoolean("personalize_general_display_name", true);
                    preferences.edit().apply();
                }
                return true;
            }
        });

        // Same donation check, for the animations toggle.
        findPreference("toggle_animations").setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.checkForDonation(getActivity())){
                    startActivity(new Intent(getActivity(), DonateActivity.class));
                    preferences.edit().putBoolean("toggle_animations", true);
                    preferences.edit().apply();
                }
                return true;
            }
        });

        // Same donation check, for the system animations toggle.
        findPreference("toggle_system_animations").setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.checkForDonation(getActivity())){
                    startActivity(new Intent(getActivity(), DonateActivity.class));
                    preferences.edit().putBoolean("toggle_system_animations", true);
                    preferences.edit().apply();
                }
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A custom layout replaces the default one; it must contain a ListView with
        // android.R.id.list, which PreferenceFragment fills with the preference rows, or the cast
        // and the call below fail. A null parent means the root's layout_ attributes are not
        // applied against the container.
        View view = inflater.inflate(R.layout.settingsactivity, null);
        ListView lv = (ListView) view.findViewById(android.R.id.list);
        lv.setBackgroundColor(Color.WHITE);
        return view;
    }

    /**
     * Request codes for startActivityForResult; onActivityResult tells the two pick steps apart by
     * these values, and the 300 and 400 codes are only passed when starting the crop screen.
     */
    private static final int PICK_PROFILE_IMAGE = 100, PICK_BANNER_IMAGE = 200, SAVE_CROPPED_PROFILE_IMAGE = 300, SAVE_CROPPED_BANNER_IMAGE = 400;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick does not give RESULT_OK, so nothing happens.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_BANNER_IMAGE || requestCode == PICK_PROFILE_IMAGE) {
                // Builds the path external storage/Sonatic/media and calls mkdir on each level
                // only when it is missing; mkdir creates a single level, so the parent folder has
                // to be made first.
                String root = Environment.getExternalStorageDirectory()
                        .toString();
                File SonaticDir = new File(root + "/Sonatic");

                if (!SonaticDir.exists()) {
                    SonaticDir.mkdir();
                }

                File mediaDir = new File(SonaticDir, "/media");
                if (!mediaDir.exists()) {
                    mediaDir.mkdir();
                }

                // Content Uri of the picked image, used as the crop source.
                Uri selectedImage = data.getData();

                if (requestCode == PICK_BANNER_IMAGE) {
                    // Banner crop: all four size arguments are 1280 and 800, and the result goes
                    // to banner.jpeg in the media folder.
                    File f = new File(mediaDir, "banner.jpeg");
                    Uri output_uri = Uri.fromFile(f);
                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(1280, 800, 1280, 800, output_uri);
                    cropImage.setSourceImage(selectedImage);
                    startActivityForResult(cropImage.getIntent(context), SAVE_CROPPED_BANNER_IMAGE);

                } else if (requestCode == PICK_PROFILE_IMAGE) {
                    // Profile crop: 200 by 200, saved to profile.jpeg in the media folder at
                    // output quality 100.
                    File f = new File(mediaDir, "profile.jpeg");
                    Uri output_uri = Uri.fromFile(f);
                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, output_uri);
                    cropImage.setOutputQuality(100);
                    cropImage.setSourceImage(selectedImage);
                    // getIntent takes the static context set in onCreate; the crop screen saves
                    // its output to output_uri.
                    startActivityForResult(cropImage.getIntent(context), SAVE_CROPPED_PROFILE_IMAGE);
                }
            }
        }
    }

}
