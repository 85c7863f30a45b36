/*
 * Drives the app through its screens once and records each: launch builds an activity from an
 * intent and settles it, tap follows an item click to the activity it starts, and picture writes
 * the window to a numbered PNG and prints its title. The JamendoStandIn server and the PlayService
 * from AppHost.device must exist before the splash is launched, and the service field is what tap
 * checks playback against.
 */
package com.fa.sonatic;

import static com.fa.sonatic.AppHost.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fa.sonatic.client.R;
import com.fa.sonatic.fragments.FeaturedAlbums;
import com.fa.sonatic.fragments.FeaturedArtists;
import com.fa.sonatic.fragments.FeaturedSongsNew;
import com.fa.sonatic.services.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jamendo.JamendoStandIn;

/**
 * Starts the app in its host: Robolectric plays the device. It launches the manifest's launcher
 * activity with the Jamendo stand-in running on this machine, follows the splash to the main
 * window, goes through its sections, and writes a picture of each screen reached under
 * target/screens with the screen's title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    /**
     * Counts pictures so file names come in the order they were taken.
     */
    private int shots = 0;
    private PlayService service;

    @Test
    public void start() throws Exception {
        JamendoStandIn jamendo = AppHost.startJamendo();
        service = AppHost.device();
        screens.mkdirs();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The first activity answering the launcher intent within the app's package; get(0) throws
        // if there is none.
        ResolveInfo launcherInfo = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity splash = launch(new Intent(launcher).setClassName(app, launcherInfo.activityInfo.name));
        picture(splash, "splash");
        // The splash starts the main window on its own; await runs the main looper until it has.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) launch(shadowOf(splash).getNextStartedActivity());

        ViewPager charts = (ViewPager) main.findViewById(R.id.viewPager);
        // The loop's index is both the pager position and the index into this array, so the types
        // must follow the pager's order.
        Class<?>[] tabs = {FeaturedSongsNew.class, FeaturedAlbums.class, FeaturedArtists.class};
        for (int tab = 0; tab < tabs.length; tab++) {
            charts.setCurrentItem(tab);
            settle();
            picture(main, "charts-" + charts.getAdapter().getPageTitle(tab));
            // Taps the first cell of each page's grid, which opens the player, an album screen or
            // an artist screen.
            tap(main, (AdapterView<?>) MainActivityTest.page(main, tabs[tab].asSubclass(Fragment.class)).getView(), 0);
        }
        // After the chart taps, the service's last foreground notification shows what the player
        // left playing.
        Notification playing = shadowOf(service).getLastForegroundNotification();
        System.out.println("playing: " + service.getCurrentTrack().getName() + ", notification: "
                + playing.extras.getString(Notification.EXTRA_TITLE));

        MainActivityTest.open(main, R.id.section_search);
        settle();
        SearchView search = MainActivityTest.searchView(main.getWindow().getDecorView());
        search.setQuery("aurora", true);
        final ListView results = (ListView) main.findViewById(R.id.results);
        // The results list turns visible once the reply is handled, whether the search failed or
        // not.
        await(() -> results.getVisibility() == View.VISIBLE);
        picture(main, "search");
        // With the rows the search test expects for this query, 4 is the album and 6 the artist;
        // headers sit at 0, 3 and 5.
        tap(main, results, 4);
        tap(main, results, 6);

        MainActivityTest.open(main, R.id.section_radio);
        settle();
        picture(main, "radio");
        // The second radio, which opens the player in radio mode.
        tap(main, (AdapterView<?>) main.findViewById(R.id.radios_grid), 1);
        System.out.println("radio mode: " + service.isRadioMode() + ", playing: " + service.isPlaying());

        MainActivityTest.open(main, R.id.section_browse);
        settle();
        picture(main, "browse");
        main.findViewById(R.id.HappyImageButton).performClick();
        picture(launch(shadowOf(main).getNextStartedActivity()), "browse-page");

        MainActivityTest.open(main, R.id.section_settings);
        settle();
        picture(main, "settings");
        ListView settings = (ListView) main.findViewById(android.R.id.list);
        // Row 3 of the settings list starts the screen pictured as donation.
        settings.performItemClick(null, 3, 3);
        picture(launch(shadowOf(main).getNextStartedActivity()), "donation");

        jamendo.stop();
    }

    private Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component; the class is loaded by that name and built
        // through Robolectric's full setup up to resumed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Taps a row, follows the screen it opens and pictures it.
     */
    private void tap(Activity from, AdapterView<?> rows, int position) throws Exception {
        // Rows may still be loading, so this waits until the adapter holds the tapped position:
        // five rows for position 4.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > position);
        rows.performItemClick(null, position, rows.getAdapter().getItemId(position));
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity opened = launch(shadowOf(from).getNextStartedActivity());
        // The player screen is pictured only once the service plays and shows its notification;
        // other screens are pictured as soon as they open.
        if (opened.getClass().getSimpleName().equals("PlayerActivity")) {
            await(() -> service.isPlaying() && shadowOf(service).getLastForegroundNotification() != null);
            settle();
        }
        picture(opened, opened.getClass().getSimpleName());
    }

    /**
     * Lets the app's requests and images arrive, in step with the wall clock.
     */
    private static void settle() throws Exception {
        // Forty steps of 25 ms: about one second on the looper's clock and one on the wall clock,
        // so background threads can hand their results back meanwhile.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    private void picture(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The first picture becomes 01-splash.png; %02d keeps names sorting in order up to 99.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the support action bar's title where there is one, else the activity's own title.
        CharSequence title = activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("screen " + file.getPath() + ": " + title);
    }
}
