/*
 * Drives AlbumActivity and ArtistActivity under Robolectric against the local Jamendo server that
 * AppHost starts before each test and stops after it. Each test builds a page from an intent whose
 * extra is a model object made by model. It then waits in rows until the list adapter holds the
 * expected number of rows, checks what the rows show, and taps one. playlistAfterTap reads back
 * the Playlist that the tap hands to PlayerActivity, so the tests can check which track it starts
 * on and where that track sits.
 */
package com.fa.sonatic;

import static com.fa.sonatic.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fa.sonatic.activity.AlbumActivity;
import com.fa.sonatic.activity.ArtistActivity;
import com.fa.sonatic.activity.PlayerActivity;
import com.fa.sonatic.client.R;
import com.fa.sonatic.media.Playlist;
import com.fa.sonatic.model.Album;
import com.fa.sonatic.model.Artist;
import com.fa.sonatic.model.Track;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import jamendo.JamendoStandIn;

/**
 * Album and artist pages against the Jamendo stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Set in setUp and stopped in tearDown, so no server outlives the test that started it.
     */
    private JamendoStandIn jamendo;

    @Before
    public void setUp() throws Exception {
        jamendo = AppHost.startJamendo();
    }

    @After
    public void tearDown() {
        jamendo.stop();
    }

    /**
     * Lets Jackson map an id, name and image onto the given type, so a test needs no constructor
     * for Album or Artist. It works only while the type accepts those three property names.
     */
    static <T> T model(Class<T> type, long id, String name, String image) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", id);
        entry.put("name", name);
        entry.put("image", image);
        return new ObjectMapper().convertValue(entry, type);
    }

    /**
     * The pages fill their lists after a load, so this polls through AppHost.await until an
     * adapter exists and reports exactly count rows. A page that loads a different number of rows
     * never satisfies the wait.
     */
    private static ListAdapter rows(Activity page, int count) throws Exception {
        final ListView list = (ListView) page.findViewById(R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter();
    }

    /**
     * Clicks the row at position, with a null view and the position as its id. It then takes the
     * next activity the page started, fails unless that is PlayerActivity, and returns its
     * "playlist" extra.
     */
    private static Playlist playlistAfterTap(Activity page, int position) {
        ListView list = (ListView) page.findViewById(R.id.list);
        list.performItemClick(null, position, position);
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        return (Playlist) player.getSerializableExtra("playlist");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The server answers album 201 with three tracks. Rows must be numbered 1 to 3 in that order,
     * and the first row's subtitle shows its listen count. Tapping position 2 must start the
     * player on Snowfield as the playlist's last track.
     */
    @Test
    public void albumPageNumbersItsTracksInTrackOrderAndPlaysFromTheTappedOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("album", model(Album.class, 201, "Aurora Borealis", ""));
        AlbumActivity page = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        assertEquals("Aurora Borealis", page.getSupportActionBar().getTitle().toString());

        ListAdapter rows = rows(page, 3);
        String[] names = {"Aurora Night", "Aurora", "Snowfield"};
        for (int i = 0; i < names.length; i++) {
            View row = rows.getView(i, null, null);
            assertEquals(String.valueOf(i + 1), text(row, R.id.number));
            assertEquals(names[i], text(row, R.id.title));
        }
        assertEquals("5400 times listened", text(rows.getView(0, null, null), R.id.subtitle));

        Playlist playlist = playlistAfterTap(page, 2);
        assertEquals("Snowfield", playlist.getCurrentTrack().getName());
        assertTrue(playlist.isLastTrack());
    }

    /**
     * The artist list has nine rows: a header at 0, five songs at 1 to 5, a header at 6 and two
     * albums at 7 and 8. Tapping position 2 starts on the second song, and one step back is
     * already the first track. So the playlist holds only the songs, shifted by one from the list
     * positions because of the header.
     */
    @Test
    public void artistPageShowsPopularSongsThenLastAlbumsAndPlaysTheTappedSong() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistActivity.class)
                .putExtra("artist", model(Artist.class, 101, "Aurora Lane", ""));
        ArtistActivity page = Robolectric.buildActivity(ArtistActivity.class, intent).setup().get();
        assertEquals("Aurora Lane", page.getSupportActionBar().getTitle().toString());

        ListAdapter rows = rows(page, 9);
        assertEquals("Popular songs", rows.getItem(0));
        assertEquals("Aurora", ((Track) rows.getItem(1)).getName());
        assertEquals("Low Tide", ((Track) rows.getItem(5)).getName());
        assertEquals("Last albums", rows.getItem(6));
        assertEquals("Aurora Borealis", ((Album) rows.getItem(7)).getName());
        assertEquals("Quiet Harbour", ((Album) rows.getItem(8)).getName());

        Playlist playlist = playlistAfterTap(page, 2);
        assertEquals("Aurora Night", playlist.getCurrentTrack().getName());
        playlist.selectPreviousTrack();
        assertTrue(playlist.isFirstTrack());

        ((ListView) page.findViewById(R.id.list)).performItemClick(null, 8, 8);
        // Tapping an album row starts the album page rather than the player, with the Album of
        // that row as the "album" extra.
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals("Quiet Harbour", ((Album) album.getSerializableExtra("album")).getName());
    }
}
