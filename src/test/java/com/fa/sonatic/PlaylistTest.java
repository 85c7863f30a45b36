/*
 * Tests Playlist's moves between tracks on a plain JVM, using a three-track list a, b, c that
 * starts at b, index 1.
 */
package com.fa.sonatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fa.sonatic.media.Playlist;
import com.fa.sonatic.model.Track;

import org.junit.Test;

import java.util.Arrays;

public class PlaylistTest {

    /**
     * Only the name is set; every other Track field is zero or empty.
     */
    private static Track track(String name) {
        return new Track(0, "", 0, "", 0, "", name, 0, "");
    }

    private final Playlist playlist = new Playlist(Arrays.asList(track("a"), track("b"), track("c")), 1);

    /**
     * From b, one next reaches the last track c. Another next keeps c current but marks the
     * playlist over, until restartPlaylist goes back to a.
     */
    @Test
    public void nextPastTheLastTrackMakesThePlaylistOverUntilItRestarts() {
        assertTrue(playlist.isPlaylistFirstPlayed());
        playlist.selectNextTrack();
        assertTrue(playlist.isLastTrack());
        assertFalse(playlist.isOver());
        playlist.selectNextTrack();
        assertTrue(playlist.isOver());
        assertEquals("c", playlist.getCurrentTrack().getName());

        playlist.restartPlaylist();
        assertFalse(playlist.isOver());
        assertTrue(playlist.isFirstTrack());
        assertEquals("a", playlist.getCurrentTrack().getName());
    }

    /**
     * From b, previous reaches a, and a second previous stays on a rather than wrapping.
     * selectLastTrack jumps straight to c.
     */
    @Test
    public void previousStopsAtTheFirstTrackAndLastSelectsTheLastOne() {
        playlist.selectPreviousTrack();
        assertTrue(playlist.isFirstTrack());
        playlist.selectPreviousTrack();
        assertEquals("a", playlist.getCurrentTrack().getName());
        playlist.selectLastTrack();
        assertEquals("c", playlist.getCurrentTrack().getName());
    }
}
