/*
 * Checks the main window's sections against the JamendoStandIn server: setUp starts the server
 * before building MainActivity so the first requests reach it, and each test opens a section
 * through the activity's own menu, waits for replies with await and reads the intents its taps
 * start. Its static helpers open, page and searchView are also used by AppStart to reach the same
 * screens.
 */
package com.fa.sonatic;

import static com.fa.sonatic.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.webkit.WebView;

import com.fa.sonatic.activity.AlbumActivity;
import com.fa.sonatic.activity.ArtistActivity;
import com.fa.sonatic.activity.PlayerActivity;
import com.fa.sonatic.adapter.AlbumsAdapter;
import com.fa.sonatic.adapter.ArtistsAdapter;
import com.fa.sonatic.client.R;
import com.fa.sonatic.fragments.FeaturedAlbums;
import com.fa.sonatic.fragments.FeaturedArtists;
import com.fa.sonatic.fragments.FeaturedFragment;
import com.fa.sonatic.fragments.FeaturedSongsNew;
import com.fa.sonatic.fragments.ListenedFragment;
import com.fa.sonatic.fragments.Radios;
import com.fa.sonatic.fragments.Search;
import com.fa.sonatic.fragments.SettingsFragment;
import com.fa.sonatic.listened.ListenedWebViewActivity;
import com.fa.sonatic.media.Playlist;
import com.fa.sonatic.model.Album;
import com.fa.sonatic.model.Artist;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.yourmusic.widgets.CustomTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import jamendo.JamendoStandIn;

/**
 * The main window and its sections, against the Jamendo stand-in with its radios' clock at 0.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private JamendoStandIn jamendo;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // This server gets a clock fixed at 0, where AppStart uses the wall clock.
        jamendo = AppHost.startJamendo(() -> 0L);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks that setup posted; replies from the server arrive later, so tests still
        // wait for them with await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        jamendo.stop();
    }

    /**
     * Picks an entry of the main window's own menu.
     */
    public static void open(MainActivity activity, int section) {
        // The popup menu only serves as a Menu to fill: the activity inflates its own entries into
        // it and then handles the chosen one as if the user had picked it.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.container)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(section));
        // Fragment commits run asynchronously, so idling makes the new section current before the
        // caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment section() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next one; null
     * when none was started.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A chart tab's page, which the charts section holds.
     */
    public static <T extends Fragment> T page(Activity activity, Class<T> type) {
        // Looks among the child fragments of whatever section sits in the container, returning
        // null when no child is of the type, as when another section is shown.
        Fragment charts = activity.getFragmentManager().findFragmentById(R.id.container);
        for (Fragment fragment : charts.getChildFragmentManager().getFragments()) {
            // isInstance is false for null, so empty slots in the fragment list are passed over.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static ListAdapter filled(final GridView grid) throws Exception {
        // Waits only for an adapter to be set, not for its rows.
        await(() -> grid.getAdapter() != null);
        return grid.getAdapter();
    }

    @Test
    public void opensOnTheChartsAndEachMenuEntryShowsItsSectionWithItsTitle() throws Exception {
        assertTrue(section() instanceof FeaturedFragment);
        assertEquals("CHARTS", title());

        // The three arrays line up by index; ending on the charts leaves the window as it started
        // for the checks after the loop.
        int[] entries = {R.id.section_search, R.id.section_radio, R.id.section_browse,
                R.id.section_settings, R.id.section_charts};
        Class<?>[] sections = {Search.class, Radios.class, ListenedFragment.class,
                SettingsFragment.class, FeaturedFragment.class};
        String[] titles = {"Search", "RADIO", "BROWSE", "Settings", "CHARTS"};
        for (int i = 0; i < entries.length; i++) {
            open(activity, entries[i]);
            assertTrue(sections[i].isInstance(section()));
            assertEquals(titles[i], title());
        }
        // After five switches only one fragment sits at the top level, so each entry replaces the
        // section rather than adding one.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        GridView songs = (GridView) page(activity, FeaturedSongsNew.class).getView();
        // The charts' pages come back and refill: the songs page again lists five tracks.
        assertEquals(5, filled(songs).getCount());
    }

    @Test
    public void chartTabsFillFromJamendoAndTheirTapsOpenPlayerAlbumAndArtist() throws Exception {
        CustomTabLayout tabs = (CustomTabLayout) activity.findViewById(R.id.tabs);
        assertEquals("Albums", tabs.getTabAt(1).getText().toString());
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Idling after moving to the third tab lets the pager create its pages before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        GridView songs = (GridView) page(activity, FeaturedSongsNew.class).getView();
        assertEquals(5, filled(songs).getCount());
        // Tapping position 1 shows that the playlist carries the whole chart with its index at the
        // tapped song: it starts at the second song and one step back reaches the first.
        songs.performItemClick(null, 1, 0);
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        Playlist playlist = (Playlist) player.getSerializableExtra("playlist");
        assertEquals("Aurora Night", playlist.getCurrentTrack().getName());
        playlist.selectPreviousTrack();
        assertEquals("Aurora", playlist.getCurrentTrack().getName());

        GridView albums = (GridView) page(activity, FeaturedAlbums.class).getView();
        assertEquals(4, filled(albums).getCount());
        albums.performItemClick(null, 1, 0);
        Intent album = nextStarted();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // The second album cell passes its Album as the intent extra.
        assertEquals("Paper Planes", ((Album) album.getSerializableExtra("album")).getName());

        GridView artists = (GridView) page(activity, FeaturedArtists.class).getView();
        assertEquals(3, filled(artists).getCount());
        // Position 2, the third artist cell, passes its Artist the same way.
        artists.performItemClick(null, 2, 0);
        Intent artist = nextStarted();
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("AC/DC Tribute Orchestra", ((Artist) artist.getSerializableExtra("artist")).getName());
    }

    /**
     * Searches depth first in child order and returns the first SearchView found, or null when the
     * tree holds none.
     */
    public static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchListsSongsAlbumsAndArtistsUnderTheirHeadersAndPlaysTheTappedSong() throws Exception {
        open(activity, R.id.section_search);
        final SearchView searchView = searchView(activity.getWindow().getDecorView());
        final ListView results = (ListView) activity.findViewById(R.id.results);

        searchView.setQuery("aurora", true);
        await(() -> results.getAdapter() != null);
        ListAdapter rows = results.getAdapter();
        // Seven rows: header strings sit among the model items, two songs under Songs, one album
        // under Albums and one artist under Artists.
        assertEquals(7, rows.getCount());
        assertEquals("Songs", rows.getItem(0));
        assertEquals("Aurora Night", ((Track) rows.getItem(1)).getName());
        assertEquals("Aurora", ((Track) rows.getItem(2)).getName());
        assertEquals("Albums", rows.getItem(3));
        assertEquals("Aurora Borealis", ((Album) rows.getItem(4)).getName());
        assertEquals("Artists", rows.getItem(5));
        assertEquals("Aurora Lane", ((Artist) rows.getItem(6)).getName());
        // The action bar shows the submitted query as its title.
        assertEquals("aurora", title());

        // The playlist holds only the song rows, headers left out: the second song is current and
        // also the last of two.
        results.performItemClick(null, 2, 2);
        Playlist playlist = (Playlist) nextStarted().getSerializableExtra("playlist");
        assertEquals("Aurora", playlist.getCurrentTrack().getName());
        assertTrue(playlist.isLastTrack());

        // Row 6, the artist under its header, opens the artist screen.
        results.performItemClick(null, 6, 6);
        assertEquals(ArtistActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A query with no matches still shows the list, now empty.
        searchView.setQuery("nothing like this", true);
        await(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void aFailedSearchStopsItsSpinnerAndARepeatedOneListsItsRowsOnce() throws Exception {
        open(activity, R.id.section_search);
        SearchView searchView = searchView(activity.getWindow().getDecorView());
        final ListView results = (ListView) activity.findViewById(R.id.results);
        // With the server stopped the request fails; the list is still shown, the spinner hidden
        // and a toast reports the failure.
        jamendo.stop();
        searchView.setQuery("aurora", true);
        await(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        // A new server comes up on the same port, which AppHost reads from the app's endpoint.
        jamendo = AppHost.startJamendo(() -> 0L);
        // Submitting twice in a row, then sleeping and idling so a late second reply lands too,
        // checks that the rows are listed once: seven, not fourteen.
        searchView.setQuery("aurora", true);
        searchView.setQuery("aurora", true);
        await(() -> results.getVisibility() == View.VISIBLE);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, results.getAdapter().getCount());
    }

    @Test
    public void aTappedRadioOpensThePlayerInRadioModeWithWhatItPlaysNow() throws Exception {
        open(activity, R.id.section_radio);
        GridView radios = (GridView) activity.findViewById(R.id.radios_grid);
        assertEquals(3, filled(radios).getCount());

        // Position 1 with id 2; the player starts only after a reply, so the test waits for it.
        radios.performItemClick(null, 1, 2);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = nextStarted();
        assertTrue(player.getBooleanExtra("radiomode", false));
        assertEquals(2, player.getIntExtra("radioid", 0));
        assertEquals(212000, player.getIntExtra("callagain", 0));
        // The playlist's current track is what the radio plays now, and its audio is the radio's
        // stream address.
        Track now = ((Playlist) player.getSerializableExtra("playlist")).getCurrentTrack();
        assertEquals("Aurora", now.getName());
        assertEquals("http://localhost:8585/media/track.wav", now.getAudio());

        // Detaching and attaching rebuilds the section's view; the grid is looked up again, since
        // the old one is gone, and must refill to three.
        activity.getFragmentManager().beginTransaction().detach(section()).commit();
        activity.getFragmentManager().beginTransaction().attach(section()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        radios = (GridView) activity.findViewById(R.id.radios_grid);
        assertEquals(3, filled(radios).getCount());
    }

    /**
     * Gives 0 when the image view shows nothing or a drawable not created from a resource.
     */
    private static int resource(View cell, int id) {
        Drawable shown = ((ImageView) cell.findViewById(id)).getDrawable();
        return shown == null ? 0 : shadowOf(shown).getCreatedFromResId();
    }

    @Test
    public void aGridCellReusedForAnArtistOrAlbumWithoutImageTakesNothingOfThePreviousOne() throws Exception {
        // Appending a different number gives each lit item its own address, so the two loads are
        // separate images.
        String cover = "http://localhost:8585/media/cover.png?";
        BaseAdapter[] grids = {
                new ArtistsAdapter(activity, Arrays.asList(PagesTest.model(Artist.class, 1, "Lit", cover + 1),
                        PagesTest.model(Artist.class, 2, "Plain", ""))),
                new AlbumsAdapter(activity, Arrays.asList(PagesTest.model(Album.class, 1, "Lit", cover + 2),
                        PagesTest.model(Album.class, 2, "Plain", "")))};
        View[] reused = new View[grids.length];
        for (int i = 0; i < grids.length; i++) {
            // A cell built for item 0, which has an image, is passed back as the recycled view for
            // item 1, whose image address is empty.
            reused[i] = grids[i].getView(1, grids[i].getView(0, null, null), null);
            // A fresh cell for item 0 loads the same image; by the time it has arrived, the
            // recycled cell's earlier load has had as long to land, so its footer still being a
            // plain color shows nothing carried over.
            final View other = grids[i].getView(0, null, null);
            await(() -> other.findViewById(R.id.footer).getBackground() instanceof BitmapDrawable
                    && resource(other, R.id.artistImage) != R.drawable.icon_artist_gray);
            assertTrue(reused[i].findViewById(R.id.footer).getBackground() instanceof ColorDrawable);
        }
        // Only the artist grid is checked for the gray placeholder icon.
        assertEquals(R.drawable.icon_artist_gray, resource(reused[0], R.id.artistImage));
    }

    @Test
    public void browseButtonsOpenTheirPageAndStayHiddenAfterALongPress() {
        open(activity, R.id.section_browse);
        // The PRS button's page carries psb as its key.
        activity.findViewById(R.id.PRSImageButton).performClick();
        Intent page = nextStarted();
        assertEquals(ListenedWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("psb", page.getStringExtra("page"));

        // A long press hides the button and starts no page.
        activity.findViewById(R.id.SadImageButton).performLongClick();
        assertEquals(View.GONE, activity.findViewById(R.id.SadImageButton).getVisibility());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Leaving and coming back rebuilds the section; the long-pressed button stays hidden while
        // the others still show.
        open(activity, R.id.section_charts);
        open(activity, R.id.section_browse);
        assertEquals(View.GONE, activity.findViewById(R.id.SadImageButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.HappyImageButton).getVisibility());
    }

    @Test
    public void browsePagesLoadTheirAddressUnderTheirTitle() {
        // Each row holds the page key passed as extra, the address the web view must load and the
        // action bar title.
        String[][] pages = {{"bored", "http://musicblog.example/category/gelangweilt/", "Bored"},
                {"psb", "http://www.prosieben.de/", "ProSieben"}};
        for (String[] page : pages) {
            // Built directly with the page extra, without a tap from the browse section.
            ActivityController<ListenedWebViewActivity> controller = Robolectric.buildActivity(
                    ListenedWebViewActivity.class,
                    new Intent(activity, ListenedWebViewActivity.class).putExtra("page", page[0])).setup();
            WebView web = (WebView) controller.get().findViewById(R.id.ListenedHappyWebView);
            // getLastLoadedUrl gives the address the activity passed to loadUrl.
            assertEquals(page[1], shadowOf(web).getLastLoadedUrl());
            assertEquals(page[2], controller.get().getSupportActionBar().getTitle().toString());
        }
    }
}
