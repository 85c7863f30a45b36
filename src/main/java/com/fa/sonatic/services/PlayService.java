/*
 * Plays a playlist's tracks in the background with Android's MediaPlayer, driven both by bound
 * clients through PlayBinder and by the broadcast actions it registers for. loadPlaylist has to
 * run before playTrack: playTrack resets the player and prepares the current track asynchronously,
 * onPrepared starts it, shows the artwork notification and takes the Wi-Fi lock, and onCompletion
 * advances and calls playTrack again until the playlist is over. The mediaPlayer, currentPlaylist,
 * remoteControlClient and wifiLock fields are shared by all of these paths, and each state change
 * is reported by broadcasting one of the action strings below. Audio focus and lock-screen
 * transport controls are set up again for every new player.
 */
package com.fa.sonatic.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.fa.sonatic.broadcastreceivers.PlayerIntentReceiver;
import com.fa.sonatic.client.R;
import com.fa.sonatic.media.Playlist;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.notifications.NowPlayingNotificationBuilder;
import com.fa.sonatic.utilities.SPHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;

/**
 * The service is its own listener for player events and audio focus changes, so those callbacks
 * act directly on the fields below.
 */
public class PlayService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {

    public final String TAG = "PlayService";
    /**
     * Every startForeground call uses this id, so each new notification replaces the one already
     * shown instead of adding another.
     */
    public final int NOTIFICATION_ID = 323;
    /**
     * These action strings are broadcast through notifyToPlayer, and several of them are also
     * delivered back to broadcastReceiver through the filters registered in onCreate.
     */
    public static final String TRACK_PLAYING = "com.fa.sonatic.PlayService.action.TRACK_PLAYING";
    public static final String TRACK_CHANGE = "com.fa.sonatic.PlayService.action.TRACK_CHANGE";
    public static final String TRACK_PLAYPAUSE = "com.fa.sonatic.PlayService.action.PLAYPAUSE";
    public static final String TRACK_NEXT = "com.fa.sonatic.PlayService.action.NEXT";
    public static final String TRACK_PREV = "com.fa.sonatic.PlayService.action.PREV";
    public static final String TRACK_NOT_PLAYING = "com.fa.sonatic.PlayService.action.TRACK_NOT_PLAYING";
    public static final String PLAYLIST_END = "com.fa.sonatic.PlayService.action.PLAYLIST_END";
    public static final String PLAYBACK_STOP = "com.fa.sonatic.PlayService.action.STOP";
    public static final String SERVICE_KILLED = "com.fa.sonatic.PlayService.action.SERVICE_KILLED";
    public static final String PLAYLIST_LOADED = "com.fa.sonatic.PlayService.action.PLAYLIST_LOADED";
    /**
     * Volume for both channels while another app is allowed to play over this one, a tenth of
     * full; AUDIOFOCUS_GAIN sets it back to 1.0.
     */
    public static final float DUCK_VOLUME = 0.1f;
    public static final String EXCEPTION_KILL_NOTIFICATION = "com.fa.sonatic.PlayService.action.EXCEPTION_KILL_NOTIFICATION";
    public static final String PLAYLIST_STARTED = "com.fa.sonatic.PlayService.action.PLAYLIST_STARTED";
    /**
     * Returned from onBind so that bound clients can reach this instance through getService.
     */
    private final IBinder playBind = new PlayBinder();

    /**
     * paused is set by pausePlayer and cleared by playFromPause; buffering is true from the start
     * of playTrack until onPrepared runs or preparation fails.
     */
    private boolean paused = false;
    private boolean buffering = false;
    private MediaPlayer mediaPlayer;
    private Playlist currentPlaylist;
    private AudioManager audioManager;
    private RemoteControlClient remoteControlClient;
    private WifiManager.WifiLock wifiLock;
    private Target targetRemoteNotification;
    /**
     * Stays null until setRadioMode is called, and is passed unchanged to the notification
     * builder.
     */
    private Boolean radioMode = null;

    @Override
    public IBinder onBind(Intent intent) {
        return this.playBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        // The lock is created once and then shared by the acquire and release helpers.
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifiLockPlayer");

        // Each call adds a separate filter for the same receiver; the single unregisterReceiver
        // call in onDestroy removes all of them.
        registerReceiver(broadcastReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        registerReceiver(broadcastReceiver, new IntentFilter(TRACK_PLAYPAUSE));
        registerReceiver(broadcastReceiver, new IntentFilter(TRACK_PLAYING));
        registerReceiver(broadcastReceiver, new IntentFilter(TRACK_PREV));
        registerReceiver(broadcastReceiver, new IntentFilter(TRACK_NEXT));
        registerReceiver(broadcastReceiver, new IntentFilter(PLAYBACK_STOP));
        registerReceiver(broadcastReceiver, new IntentFilter(EXCEPTION_KILL_NOTIFICATION));

        // Runs when Picasso finishes loading the album image requested by showNotification(true).
        // It pushes the metadata and artwork to the lock-screen client and puts the service in the
        // foreground. The failure and placeholder callbacks do nothing, so if the image fails to
        // load, no foreground notification is posted for that track.
        targetRemoteNotification = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The track is read when the bitmap arrives rather than when it was requested, so
                // if the track changed in the meantime, the newer track's text is shown.
                if (remoteControlClient != null) remoteControlClient.editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, currentPlaylist.getCurrentTrack().getArtist_name())
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, currentPlaylist.getCurrentTrack().getAlbum_name())
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, currentPlaylist.getCurrentTrack().getName())
                        .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, currentPlaylist.getCurrentTrack().getDuration())
                        .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap)
                        .apply();

                // The pause variant is the one shown while audio is playing, since it offers the
                // pause action.
                startForeground(NOTIFICATION_ID, NowPlayingNotificationBuilder.getInstance()
                        .createPauseNotification(getApplicationContext(), currentPlaylist.getCurrentTrack().getName(),
                                currentPlaylist.getCurrentTrack().getArtist_name(), bitmap, radioMode));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        // The player has to exist before initMediaPlayer, which only configures the current
        // instance.
        mediaPlayer = new MediaPlayer();
        initMediaPlayer();
    }

    /**
     * Called for every new player, from onCreate and from onError. Audio focus is requested each
     * time, and the media buttons and lock-screen client are set up only when focus is granted, so
     * remoteControlClient can remain null; that is why each use of it is null-checked.
     */
    private void initMediaPlayer() {
        // The partial wake lock keeps the CPU running during playback while the screen is off.
        mediaPlayer.setWakeMode(getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)) {
            ComponentName eventReceiver = new ComponentName(getApplicationContext(), PlayerIntentReceiver.class);
            audioManager.registerMediaButtonEventReceiver(eventReceiver);

            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(eventReceiver);

            // Media button presses are delivered as this broadcast to PlayerIntentReceiver.
            PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, 0);

            remoteControlClient = new RemoteControlClient(mediaPendingIntent);
            remoteControlClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);

            audioManager.registerRemoteControlClient(remoteControlClient);
        }

        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void loadPlaylist(Playlist playlist) {
        this.currentPlaylist = playlist;
        notifyToPlayer(PLAYLIST_LOADED);
    }

    /**
     * When the "play_over_wifi" preference is false, the track always plays. When it is true (the
     * default), the track plays only while Wi-Fi is connected. For example, with the preference on
     * and only mobile data available, the method returns without preparing anything and sends no
     * broadcast.
     */
    public void playTrack() throws IOException {
        if (!SPHelper.getBoolean(getApplicationContext(), "play_over_wifi", true)
                || (SPHelper.getBoolean(getApplicationContext(), "play_over_wifi", true) && isOverWifi())) {
            try {
                buffering = true;

                // reset returns the player to the idle state so that setDataSource accepts a new
                // URI. prepareAsync returns at once, and onPrepared starts playback later.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getApplicationContext(),
                        Uri.parse(currentPlaylist.getCurrentTrack().getAudio()));
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Log.e(TAG, getString(R.string.error));
                Log.e(TAG, currentPlaylist.getCurrentTrack().getAudio());
                buffering = false;
                notifyToPlayer(TRACK_NOT_PLAYING);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        buffering = false;
        mp.start();
        if (remoteControlClient != null) remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        showNotification(true);
        adquireWiFiLock();

        // The playlist's first-played flag makes PLAYLIST_STARTED go out once, for the first
        // prepared track, and it is cleared right after.
        if(currentPlaylist.isPlaylistFirstPlayed()) {
            notifyToPlayer(PLAYLIST_STARTED);
            currentPlaylist.setIsPlaylistFirstPlayed(false);
        }

        notifyToPlayer(TRACK_PLAYING);
    }

    /**
     * After a track ends, the player is reset, the notification dropped, the playlist advanced and
     * the Wi-Fi lock released. If advancing leaves the playlist over, it is rewound and the
     * lock-screen state set to stopped without playing; otherwise the next track is prepared.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaPlayer.reset();
        showNotification(false);
        currentPlaylist.selectNextTrack();
        releaseWiFiLock();
        if (currentPlaylist.isOver()) {
            currentPlaylist.restartPlaylist();
            notifyToPlayer(PLAYLIST_END);
            if (remoteControlClient != null) remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
        } else {
            notifyToPlayer(TRACK_NOT_PLAYING);
            notifyToPlayer(TRACK_CHANGE);
            try {
                playTrack();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Throws NullPointerException when no playlist has been loaded yet.
     */
    public Track getCurrentTrack() throws NullPointerException {
        return currentPlaylist.getCurrentTrack();
    }

    public Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returning true tells MediaPlayer that the error was handled, so onCompletion is not called.
     * If stop throws first, no new player is created, and returning false lets MediaPlayer go on
     * to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean status;
        try {
            stop();
            // A released player can't be used again, so the next track gets a new one.
            mediaPlayer = new MediaPlayer();
            initMediaPlayer();
            notifyToPlayer(TRACK_NOT_PLAYING);
            status = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            notifyToPlayer(TRACK_NOT_PLAYING);
            status = false;
        }
        return status;
    }


    public int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }


    /**
     * Throws when the player is in a state where the duration is not available, for example while
     * preparing.
     */
    public int getDuration() throws IllegalStateException {
        return mediaPlayer.getDuration();
    }


    /**
     * Besides answering, this broadcasts TRACK_NOT_PLAYING whenever the query throws, so polling
     * it can send broadcasts.
     */
    public boolean isPlaying() {
        boolean status = false;
        try {
            status = mediaPlayer.isPlaying();
        } catch (Exception e) {
            // The player may be in an invalid state; report it as not playing
            notifyToPlayer(TRACK_NOT_PLAYING);
            status = false;
        }
        return status;
    }


    /**
     * Throws IllegalStateException unless the player is started or paused. The service stays in
     * the foreground, now with the play variant of the notification.
     */
    public void pausePlayer() throws IllegalStateException {
        mediaPlayer.pause();
        if (remoteControlClient != null) remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        paused = true;
        releaseWiFiLock();
        startForeground(NOTIFICATION_ID,
                NowPlayingNotificationBuilder.getInstance()
                        .updatePlayNotification(getApplicationContext()));
    }


    public void seek(int posn) throws IllegalStateException {
        mediaPlayer.seekTo(posn);
    }


    /**
     * This mirrors pausePlayer step by step: the Wi-Fi lock is taken again and the notification
     * switches back to its pause variant.
     */
    public void playFromPause() throws IllegalStateException {
        mediaPlayer.start();
        if (remoteControlClient != null) remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        adquireWiFiLock();
        paused = false;
        startForeground(NOTIFICATION_ID,
                NowPlayingNotificationBuilder.getInstance()
                        .updatePauseNotification(getApplicationContext()));
    }


    /**
     * Wraps around, so going back from the first track moves to the last. TRACK_CHANGE is sent
     * before preparation starts.
     */
    public void playPrev() {
        if (!this.currentPlaylist.isFirstTrack()) {
            this.currentPlaylist.selectPreviousTrack();
        } else {
            this.currentPlaylist.selectLastTrack();
        }
        notifyToPlayer(PlayService.TRACK_CHANGE);
        try {
            playTrack();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps from the last track back to the start. TRACK_CHANGE goes out after playTrack returns,
     * which means after preparation has begun but not finished.
     */
    public void playNext() {
        if (!this.currentPlaylist.isLastTrack()) {
            this.currentPlaylist.selectNextTrack();
        } else {
            this.currentPlaylist.restartPlaylist();
        }
        try {
            playTrack();
            notifyToPlayer(PlayService.TRACK_CHANGE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * After release, any call on mediaPlayer throws until a new player is created; onError does
     * this, while the stop action follows this call with stopSelf.
     */
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
    }



    /**
     * The intent carries only the action and no extras, so receivers have to query the service for
     * the details.
     */
    public void notifyToPlayer(String notification) {
        sendBroadcast(new Intent(notification));
    }

    /**
     * Bound clients call the service's methods directly through the returned instance, on the
     * caller's thread.
     */
    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }


    /**
     * The isHeld check keeps the lock's count at one at most; Wi-Fi locks are reference-counted by
     * default, so repeated acquires would otherwise need just as many releases.
     */
    public void adquireWiFiLock() {
        if(!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }


    public void releaseWiFiLock() {
        if(wifiLock.isHeld()) {
            wifiLock.release();
        }
    }


    /**
     * With true, the album image is loaded without Picasso's memory cache and the notification
     * appears later in targetRemoteNotification. With false, the service leaves the foreground and
     * its notification is removed.
     */
    public void showNotification(boolean show) {

        if (show) {
            Picasso.with(this)
                    .load(currentPlaylist.getCurrentTrack().getAlbum_image())
                    .skipMemoryCache()
                    .into(targetRemoteNotification);
        } else {
            stopForeground(true);
        }
    }

    public void stopForeground() {
        stopForeground(true);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        /**
         * No lo necesitamos al menos de momento
         */
    }


    /**
     * Regaining focus only restores full volume and does not resume a track that a loss paused.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        /**
         * Este es el método que controla ciertos eventos relacionados con el audiofocus
         */
        switch(focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausePlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                try {
                    Log.i(TAG, "Something gained audio focus for an unknown amount of time (ie. a call)");
                    pausePlayer();
                } catch (IllegalStateException ils) {
                    ils.printStackTrace();
                }

                break;
            // Ducking lowers the volume and keeps playing instead of pausing.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                try {
                    mediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
                } catch (IllegalStateException ils) {
                    ils.printStackTrace();
                }

                break;
        }
    }


    /**
     * Handles headphone unplugging and the transport actions that notifications and other
     * components broadcast.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Sent when audio output is about to switch to the speaker, for example when
                // headphones are unplugged; playback is paused so the audio doesn't suddenly play
                // aloud.
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    if (isPlaying()) {
                        notifyToPlayer(TRACK_NOT_PLAYING);
                        pausePlayer();
                    }
                    break;
                // When nothing is playing, this resumes; if the player was never started or has
                // been released, playFromPause throws and the exception is only printed.
                case TRACK_PLAYPAUSE:
                    if (isPlaying()) {
                        notifyToPlayer(TRACK_NOT_PLAYING);
                        pausePlayer();
                    } else {
                        try {
                            playFromPause();
                            notifyToPlayer(TRACK_PLAYING);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case TRACK_NEXT:
                    System.out.println("NEXT");
                    playNext();
                    break;
                case TRACK_PREV:
                    System.out.println("PREV");
                    playPrev();
                    break;
                // The service is stopped and SERVICE_KILLED is sent whether or not stopping the
                // player throws, but the notification is removed only when it doesn't throw.
                case PLAYBACK_STOP:
                    try {
                        stop();
                        showNotification(false);
                        stopSelf();
                        notifyToPlayer(SERVICE_KILLED);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        stopSelf();
                        notifyToPlayer(SERVICE_KILLED);
                    }
                    break;
            }
        }
    };

    /**
     * Releases the audio focus, Wi-Fi lock, player, lock-screen client and receiver that onCreate
     * and initMediaPlayer acquired; the client and button receiver are unregistered only if focus
     * was granted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        audioManager.abandonAudioFocus(this);
        releaseWiFiLock();
        mediaPlayer.release();
        if (remoteControlClient != null) {
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(getApplicationContext(), PlayerIntentReceiver.class));
        }
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * @return whether the Wi-Fi network is connected
     */
    private boolean isOverWifi() {
        // Only the Wi-Fi network's state is checked, so being connected over mobile data counts as
        // false.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return mWifi.isConnected();
    }

    /**
     * Can return null when setRadioMode has never been called.
     */
    public Boolean isRadioMode() {
        return this.radioMode;
    }

    public void setRadioMode(Boolean value) {
        this.radioMode = value;
    }
}
