/*
 * Drives playback through PlayService. onCreate registers for the service's broadcasts, starts the
 * service unless opened from the notification, and binds to it. Once bound, a fresh launch loads
 * the "playlist" extra, sets radio mode and starts the track, while a notification launch only
 * reads the service's state. After that, buttons and the seek bar call the service, the receiver
 * updates the play button and track, and a handler loop copies the position to the seek bar every
 * second. A "callagain" extra starts a second loop that polls the radio for what is playing.
 */
package com.fa.sonatic.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fa.sonatic.api.Responses.RadioResponse;
import com.fa.sonatic.api.RestClient;
import com.fa.sonatic.client.R;
import com.fa.sonatic.media.Playlist;
import com.fa.sonatic.model.Playingnow;
import com.fa.sonatic.model.RadioStream;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.services.PlayService;
import com.fa.sonatic.utilities.Constants;
import com.fa.sonatic.utilities.TrackDownloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The player screen. It hands the playlist it is started with to PlayService, or, opened from the
 * notification, shows what the running service plays. Its controls act on the service and its
 * screen follows the service's broadcasts.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "PlayerActivity";
    /**
     * Period of the followPosition loop in milliseconds.
     */
    private static final int SEEKBAR_REFRESH_MS = 1000;

    /**
     * Null until onServiceConnected and again after an unexpected disconnect. onClick and the seek
     * listener check it first.
     */
    private PlayService playService;
    /**
     * Created on the main thread; it runs both polling loops, and onDestroy clears it.
     */
    private final Handler handler = new Handler();
    private ImageView cover;
    private TextView trackName;
    private TextView artistName;
    private SeekBar seekBar;
    private Button playPause;
    /**
     * Copied from the service on connect. It hides previous and next, and keeps the receiver from
     * overwriting the radio's now-playing info with the service's track.
     */
    private boolean radioMode;
    /**
     * Radio to poll in callRadioAgain, from the "radioid" extra.
     */
    private int radioId;
    /**
     * The playlist played to its end and the service rewound it, so play starts it anew.
     */
    private boolean playlistEnded = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playService = ((PlayService.PlayBinder) service).getService();
            // A notification launch leaves the service's playlist and mode untouched and only
            // reads what is playing.
            if (!getIntent().getBooleanExtra("fromNotification", false)) {
                playService.loadPlaylist((Playlist) getIntent().getSerializableExtra("playlist"));
                playService.setRadioMode(getIntent().getBooleanExtra("radiomode", false));
                playTrack();
            }
            // Reading the mode back from the service covers both launch kinds; a null result
            // counts as false.
            radioMode = Boolean.TRUE.equals(playService.isRadioMode());
            findViewById(R.id.previous).setVisibility(radioMode ? View.GONE : View.VISIBLE);
            findViewById(R.id.next).setVisibility(radioMode ? View.GONE : View.VISIBLE);
            showTrack(playService.getCurrentTrack());
            showPlaying(playService.isPlaying());
            // Starts the seek bar loop, which reposts itself until onDestroy clears the handler.
            handler.post(followPosition);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the connection is lost unexpectedly. Until it comes back, onClick
            // ignores taps and followPosition does nothing.
            playService = null;
        }
    };

    private final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case PlayService.TRACK_PLAYING:
                    showPlaying(true);
                    break;
                case PlayService.TRACK_NOT_PLAYING:
                    showPlaying(false);
                    break;
                // The flag is cleared by the next play press in onClick, which then calls
                // playTrack instead of resuming the paused player.
                case PlayService.PLAYLIST_END:
                    playlistEnded = true;
                    // The service rewound the playlist: show its first track, as after a change.
                case PlayService.TRACK_CHANGE:
                    // The button reads play until a TRACK_PLAYING broadcast arrives.
                    showPlaying(false);
                    // In radio mode callRadioAgain owns the track display.
                    if (playService != null && !radioMode) {
                        showTrack(playService.getCurrentTrack());
                    }
                    break;
                case PlayService.SERVICE_KILLED:
                    // onDestroy still runs afterwards, so the receiver is unregistered and the
                    // service unbound.
                    finish();
                    break;
            }
        }
    };

    private final Runnable followPosition = new Runnable() {
        @Override
        public void run() {
            // The bar's maximum is the duration and its progress the position, both in the
            // service's units, so onStopTrackingTouch can hand the progress straight back to seek.
            // Updates happen only while playing, so a paused bar keeps its last values. The
            // maximum is set on every tick because it changes with each track.
            if (playService != null && playService.isPlaying()) {
                seekBar.setMax(playService.getDuration());
                seekBar.setProgress(playService.getPosition());
            }
            // Reposts even when paused or disconnected, so updates resume on their own; only
            // onDestroy stops the loop.
            handler.postDelayed(this, SEEKBAR_REFRESH_MS);
        }
    };

    /**
     * Asks the radio again what it plays now, shows it and comes back when the radio says to.
     */
    private final Runnable callRadioAgain = new Runnable() {
        @Override
        public void run() {
            RestClient.getApi(PlayerActivity.this).getRadioById(Constants.CLIENT_ID, Constants.API_FORMAT, radioId,
                    new Callback<RadioResponse>() {
                        @Override
                        public void success(RadioResponse radioResponse, Response response) {
                            // An empty answer or a finishing screen ends polling, because nothing
                            // reposts it.
                            if (radioResponse.getResults().isEmpty() || isFinishing()) {
                                return;
                            }
                            // Only the first result is used.
                            RadioStream radioStream = radioResponse.getResults(RadioStream.class).get(0);
                            Playingnow now = radioStream.getPlayingnow();
                            // This Track is built only to feed showTrack; it is not handed to the
                            // service, so playback is unchanged.
                            showTrack(new Track(now.getAlbum_id(), now.getAlbum_name(), now.getArtist_id(),
                                    now.getArtist_name(), now.getTrack_id(), now.getTrack_image(),
                                    now.getTrack_name(), radioStream.getCallmeback(), radioStream.getStream()));
                            // The radio's callmeback value is the delay in milliseconds before the
                            // next poll, so the radio sets the pace.
                            handler.postDelayed(callRadioAgain, radioStream.getCallmeback());
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failed poll is not reposted, so radio info stops updating for the
                            // rest of this screen's life.
                            Log.e(TAG, getString(R.string.error), error);
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        cover = (ImageView) findViewById(R.id.cover);
        trackName = (TextView) findViewById(R.id.track_name);
        artistName = (TextView) findViewById(R.id.artist_name);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        playPause = (Button) findViewById(R.id.play_pause);
        playPause.setOnClickListener(this);
        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks once when the finger lifts, not on every progress step during the drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playService != null) {
                    playService.seek(seekBar.getProgress());
                }
            }
        });

        // Exactly the actions handled by serviceReceiver's switch. They are registered before
        // binding and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayService.TRACK_PLAYING);
        filter.addAction(PlayService.TRACK_NOT_PLAYING);
        filter.addAction(PlayService.TRACK_CHANGE);
        filter.addAction(PlayService.PLAYLIST_END);
        filter.addAction(PlayService.SERVICE_KILLED);
        registerReceiver(serviceReceiver, filter);

        Intent service = new Intent(this, PlayService.class);
        // startService lets the service keep running after this screen unbinds; a notification
        // launch only binds.
        if (!getIntent().getBooleanExtra("fromNotification", false)) {
            startService(service);
        }
        bindService(service, connection, Context.BIND_AUTO_CREATE);

        // A radio launch carries "callagain", which delays the first poll; after that, each answer
        // sets the next delay. Without "radioid" the id is 0.
        if (getIntent().hasExtra("callagain")) {
            radioId = getIntent().getIntExtra("radioid", 0);
            handler.postDelayed(callRadioAgain, getIntent().getIntExtra("callagain", 0));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the service connects are ignored.
        if (playService == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.play_pause:
                // Each branch pairs the player call with notifyToPlayer and the matching state
                // constant. The button is changed only by the receiver, never here.
                if (playService.isPlaying()) {
                    playService.pausePlayer();
                    playService.notifyToPlayer(PlayService.TRACK_NOT_PLAYING);
                } else if (playlistEnded) {
                    // The flag is used once: playTrack starts the rewound playlist instead of
                    // calling playFromPause.
                    playlistEnded = false;
                    playTrack();
                } else {
                    playService.playFromPause();
                    playService.notifyToPlayer(PlayService.TRACK_PLAYING);
                }
                break;
            // Previous and next are hidden in radio mode, so these cases run only for playlists.
            case R.id.next:
                playService.playNext();
                break;
            case R.id.previous:
                playService.playPrev();
                break;
            case R.id.download:
                // Downloads whatever the service reports as current at the moment of the tap.
                new TrackDownloader(this, playService.getCurrentTrack()).startDownload();
                break;
        }
    }

    /**
     * An IOException from the service is only logged, and the screen stays as it was.
     */
    private void playTrack() {
        try {
            playService.playTrack();
        } catch (IOException e) {
            Log.e(TAG, getString(R.string.error), e);
        }
    }

    private void showTrack(Track track) {
        trackName.setText(track.getName());
        artistName.setText(track.getArtist_name());
        // A null or empty image keeps the previous cover, so a track without art shows the last
        // track's.
        if (track.getAlbum_image() != null && !track.getAlbum_image().isEmpty()) {
            Picasso.with(this).load(track.getAlbum_image()).into(cover);
        }
    }

    private void showPlaying(boolean playing) {
        // The label names the action a tap would take: pause while playing, play otherwise.
        playPause.setText(playing ? R.string.player_pause : R.string.player_play);
    }

    @Override
    protected void onDestroy() {
        // Both loops stop first, so no tick reaches the views or the service after unbinding.
        // Passing null removes every pending post on this handler.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(serviceReceiver);
        unbindService(connection);
        super.onDestroy();
    }
}
