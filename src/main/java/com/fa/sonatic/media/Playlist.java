/*
 * Keeps a track list with an index into it and moves that index one step at a time without
 * wrapping: asking for the next track at the last one only sets the over flag, and asking for the
 * previous one at the first changes nothing. Tests read it back from the player intent's playlist
 * extra, so it travels serialized together with its list.
 */
package com.fa.sonatic.media;

import com.fa.sonatic.model.Track;

import java.io.Serializable;
import java.util.List;

/**
 * The tracks handed to the player and the one playing now.
 */
public class Playlist implements Serializable {

    private List<Track> tracks;
    /**
     * Not checked here; getCurrentTrack throws IndexOutOfBoundsException when it lies outside the
     * list.
     */
    private int current;
    /**
     * Set when the next track was asked for at the last one; restartPlaylist clears it.
     */
    private boolean over = false;
    private boolean playlistFirstPlayed = true;

    public Playlist(List<Track> tracks, int current) {
        this.tracks = tracks;
        this.current = current;
    }

    public Track getCurrentTrack() {
        return tracks.get(current);
    }

    public void selectNextTrack() {
        if (isLastTrack()) {
            over = true;
        } else {
            current++;
        }
    }

    public void selectPreviousTrack() {
        if (!isFirstTrack()) {
            current--;
        }
    }

    public void selectLastTrack() {
        current = tracks.size() - 1;
    }

    public void restartPlaylist() {
        current = 0;
        over = false;
    }

    public boolean isOver() {
        return over;
    }

    public boolean isFirstTrack() {
        return current == 0;
    }

    public boolean isLastTrack() {
        return current == tracks.size() - 1;
    }

    public boolean isPlaylistFirstPlayed() {
        return playlistFirstPlayed;
    }

    public void setIsPlaylistFirstPlayed(boolean playlistFirstPlayed) {
        this.playlistFirstPlayed = playlistFirstPlayed;
    }
}
