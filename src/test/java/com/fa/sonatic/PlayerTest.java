/*
 * Starts PlayerActivity with the playlist or radio extras the app passes, then checks PlayService,
 * as returned by AppHost.device, through its broadcasts, foreground notification, media player and
 * the player's views. The main looper is driven by hand: idle runs pending work, and finishTrack
 * moves the clock one track length so the current track completes. startPlaying waits until the
 * service plays and has posted a notification, so later checks see a settled state. broadcasts
 * reads and then clears the recorded broadcast actions, so each call sees only what was sent since
 * the previous call.
 */
package com.fa.sonatic;

import static com.fa.sonatic.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fa.sonatic.activity.PlayerActivity;
import com.fa.sonatic.broadcastreceivers.PlayerIntentReceiver;
import com.fa.sonatic.client.R;
import com.fa.sonatic.media.Playlist;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.services.PlayService;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jamendo.JamendoStandIn;

/**
 * PlayerActivity as the app starts it, joined to PlayService, with the host doing the device's part.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String MEDIA = "http://localhost:8585/media/";

    private final Application app = RuntimeEnvironment.getApplication();
    private JamendoStandIn jamendo;
    /**
     * Fetched in setUp. A test that changes device state before playing fetches it again, as the
     * audio focus test does.
     */
    private PlayService service;
    private PlayerActivity player;

    @Before
    public void setUp() throws Exception {
        // The radio's clock stands where Pop Radio plays its second track.
        jamendo = AppHost.startJamendo(() -> 212000L + 1000L);
        service = AppHost.device();
    }

    @After
    public void tearDown() {
        jamendo.stop();
    }

    /**
     * Jackson maps these snake_case keys onto a Track. Every track built here shares one cover and
     * one audio URL, and only the name, artist, album and download URL vary.
     */
    private static Track track(String name, String artist, String album, String download) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("artist_name", artist);
        entry.put("album_name", album);
        entry.put("album_image", MEDIA + "cover.png");
        entry.put("audio", MEDIA + "track.wav");
        entry.put("audiodownload", download);
        return new ObjectMapper().convertValue(entry, Track.class);
    }

    /**
     * Two tracks are enough to step forward, wrap at either end and finish the playlist. The slash
     * in the second artist name is checked by the download test, which expects it replaced in the
     * folder name.
     */
    private static List<Track> twoTracks() {
        return Arrays.asList(track("Aurora", "Aurora Lane", "Aurora Borealis", MEDIA + "track.wav"),
                track("Back in Black Tie", "AC/DC Tribute Orchestra", "Highway Covers", MEDIA + "track.wav"));
    }

    /**
     * Builds and resumes a new PlayerActivity with the given extras and runs the looper once, so
     * its start-up work has been delivered. It does not wait for playback.
     */
    private void startPlayer(Intent extras) {
        player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtras(extras)).setup().get();
        idle();
    }

    private void startPlaying(Playlist playlist) throws Exception {
        startPlayer(new Intent().putExtra("playlist", playlist));
        await(() -> service.isPlaying() && shadowOf(service).getLastForegroundNotification() != null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the action of every broadcast the application sent since the last call, in sending
     * order, and then empties the record.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        shadowOf(app).clearBroadcastIntents();
        return actions;
    }

    private String shown(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private Notification notification() {
        return shadowOf(service).getLastForegroundNotification();
    }

    /**
     * Advances the main looper clock by AppHost.TRACK_MS, one track length, so the shadow media
     * player reaches the end of the track and its completion handling runs.
     */
    private void finishTrack() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppHost.TRACK_MS));
    }

    /**
     * After the first track ends, the service moves on to the second by itself. After the second
     * ends, it broadcasts PLAYLIST_END, stops, and goes back to the first track, with the button
     * offering Play again.
     */
    @Test
    public void playsThePlaylistThroughAndRewindsAtItsEnd() throws Exception {
        startPlaying(new Playlist(twoTracks(), 0));
        assertTrue(broadcasts().contains(PlayService.TRACK_PLAYING));
        assertEquals("Aurora", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Aurora", shown(R.id.track_name));
        assertEquals("Pause", shown(R.id.play_pause));

        finishTrack();
        await(() -> service.isPlaying());
        assertEquals("Back in Black Tie", service.getCurrentTrack().getName());
        assertEquals("Back in Black Tie", shown(R.id.track_name));

        finishTrack();
        idle();
        assertTrue(broadcasts().contains(PlayService.PLAYLIST_END));
        assertFalse(service.isPlaying());
        assertEquals("Aurora", service.getCurrentTrack().getName());
        assertEquals("Play", shown(R.id.play_pause));
    }

    /**
     * Pausing switches the notification's middle action, at index 1, to the play icon. From the
     * first track, previous wraps to the last track, and next from the last track wraps back to
     * the first.
     */
    @Test
    public void controlsPauseAndWrapRoundTheEnds() throws Exception {
        startPlaying(new Playlist(twoTracks(), 0));
        broadcasts();
        player.findViewById(R.id.play_pause).performClick();
        idle();
        assertTrue(broadcasts().contains(PlayService.TRACK_NOT_PLAYING));
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.icon_play_white, notification().actions[1].getIcon().getResId());
        assertEquals("Play", shown(R.id.play_pause));

        player.findViewById(R.id.previous).performClick();
        idle();
        assertEquals("Back in Black Tie", shown(R.id.track_name));
        player.findViewById(R.id.next).performClick();
        idle();
        assertEquals("Aurora", service.getCurrentTrack().getName());
        assertEquals("Aurora", shown(R.id.track_name));
    }

    /**
     * With wifi off and play_over_wifi on, nothing plays even after a whole track length. Once the
     * setting is turned off, the same playlist plays, which the await inside startPlaying checks.
     */
    @Test
    public void playsOverWifiOnlyWhileTheSettingIsOn() throws Exception {
        AppHost.setWifi(false);
        startPlayer(new Intent().putExtra("playlist", new Playlist(twoTracks(), 0)));
        finishTrack();
        assertFalse(service.isPlaying());
        assertFalse(broadcasts().contains(PlayService.TRACK_PLAYING));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("play_over_wifi", false).commit();
        startPlaying(new Playlist(twoTracks(), 0));
    }

    /**
     * A media button intent for the next key, carrying either a key-down or a key-up event as
     * given.
     */
    private static Intent mediaKey(int action) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_NEXT));
    }

    /**
     * The key-down event alone leaves the current track unchanged. Only the key-up event moves on
     * to the next track.
     */
    @Test
    public void theNextMediaKeyMovesOnWhenReleased() throws Exception {
        startPlaying(new Playlist(twoTracks(), 0));
        PlayerIntentReceiver receiver = new PlayerIntentReceiver();
        receiver.onReceive(app, mediaKey(KeyEvent.ACTION_DOWN));
        idle();
        assertEquals("Aurora", service.getCurrentTrack().getName());
        receiver.onReceive(app, mediaKey(KeyEvent.ACTION_UP));
        idle();
        assertEquals("Back in Black Tie", service.getCurrentTrack().getName());
    }

    /**
     * Builds the radio-mode extras: a one-track playlist with "Old Song" and radio id 2. callAgain
     * is passed both into the Track constructor and as the "callagain" extra.
     */
    private Intent radio(int callAgain) {
        Track stale = new Track(0, "", 0, "Old Artist", 0, MEDIA + "cover.png", "Old Song", callAgain,
                MEDIA + "track.wav");
        return new Intent().putExtra("playlist", new Playlist(Arrays.asList(stale), 0))
                .putExtra("radiomode", true).putExtra("radioid", 2).putExtra("callagain", callAgain);
    }

    /**
     * A normal track gives three notification actions. Restarting the player in radio mode drops
     * one action and hides next, and a pause keeps the count at two. The PLAYBACK_STOP broadcast
     * then makes the service stop itself, announce SERVICE_KILLED and finish the player.
     */
    @Test
    public void radioModeLeavesOutNextAndStopEndsTheServiceAndThePlayer() throws Exception {
        startPlaying(new Playlist(Arrays.asList(track("Live", "Radio", "", null)), 0));
        assertEquals(3, notification().actions.length);
        startPlayer(radio(60000));
        await(() -> notification().actions.length == 2);
        assertEquals(View.GONE, player.findViewById(R.id.next).getVisibility());
        player.findViewById(R.id.play_pause).performClick();
        idle();
        assertEquals(2, notification().actions.length);

        app.sendBroadcast(new Intent(PlayService.PLAYBACK_STOP));
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(broadcasts().contains(PlayService.SERVICE_KILLED));
        assertTrue(player.isFinishing());
    }

    /**
     * Reads PlayService's private mediaPlayer field by reflection so the tests can inspect the
     * shadow's state and volume. The test breaks if that field is renamed.
     */
    private MediaPlayer mediaPlayer() throws Exception {
        Field field = PlayService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }

    /**
     * The first stream gets an error 100 ms in and any later stream plays normally. So the first
     * track reports TRACK_NOT_PLAYING, next plays the second track, and onDestroy must leave that
     * player in the END state with no wifi lock held.
     */
    @Test
    public void afterAStreamFailsTheNextTrackPlaysAndDestroyingTheServiceLetsGoOfPlayerAndWifi() throws Exception {
        // A one-element array, so the provider lambda can count the streams it has been asked for.
        final int[] streams = {0};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(AppHost.TRACK_MS, 0);
            if (streams[0]++ == 0) {
                info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return info;
        });
        startPlayer(new Intent().putExtra("playlist", new Playlist(twoTracks(), 0)));
        await(() -> broadcasts().contains(PlayService.TRACK_NOT_PLAYING));
        player.findViewById(R.id.next).performClick();
        await(() -> service.isPlaying());
        assertEquals("Back in Black Tie", shown(R.id.track_name));

        MediaPlayer playing = mediaPlayer();
        service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertEquals(0, shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
    }

    @Test
    public void playsWhenAudioFocusWasRefusedAtStartAndADuckEndsAtFullVolume() throws Exception {
        // The service's first focus request will be refused, yet playback still starts, as
        // startPlaying waits for it.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        service = AppHost.device();
        startPlaying(new Playlist(twoTracks(), 0));
        player.findViewById(R.id.play_pause).performClick();
        idle();
        assertFalse(service.isPlaying());

        // Even while paused, a can-duck loss sets the left volume to exactly DUCK_VOLUME, and a
        // following gain restores it to 1.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(PlayService.DUCK_VOLUME, shadowOf(mediaPlayer()).getLeftVolume(), 0f);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(mediaPlayer()).getLeftVolume(), 0f);
    }

    /**
     * Starting at index 1 makes the download tap queue the second track. The slash in its artist
     * name becomes an underscore, and the file goes under Music, then the artist, then the album,
     * named after the track with an .mp3 extension. In radio mode the tap adds nothing to the
     * queue and shows the error toast.
     */
    @Test
    public void downloadQueuesTheTrackUnderItsArtistAndAlbumButNotARadioTrack() throws Exception {
        startPlaying(new Playlist(twoTracks(), 1));
        player.findViewById(R.id.download).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals(MEDIA + "track.wav", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertTrue(Uri.parse(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath()
                .endsWith("/Music/AC_DC Tribute Orchestra/Highway Covers/Back in Black Tie.mp3"));

        startPlayer(radio(60000));
        player.findViewById(R.id.download).performClick();
        assertEquals(1, downloads.query(new DownloadManager.Query()).getCount());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With callagain at 1000 ms, moving the looper clock by that much makes the player look up
     * what the radio plays at the server's clock set in setUp. The track found there replaces Old
     * Song, and the previous button stays hidden.
     */
    @Test
    public void radioShowsWhatJamendoPlaysNowWhenItSaysToCallAgain() throws Exception {
        startPlayer(radio(1000));
        assertEquals("Old Song", shown(R.id.track_name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(() -> shown(R.id.track_name).equals("Paper Planes"));
        assertEquals("Paper Lantern Club", shown(R.id.artist_name));
        assertEquals(View.GONE, player.findViewById(R.id.previous).getVisibility());
    }
}
