package com.fa.sonatic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.fa.sonatic.client.R;
import com.fa.sonatic.services.PlayService;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.LongSupplier;

import jamendo.JamendoStandIn;

/**
 * The host's part, which a device would do: the Jamendo stand-in where the app's endpoint points,
 * the player's service, media and Wi-Fi, and a main looper run until the app's answers arrive.
 */
public final class AppHost {

    /**
     * How long the media player takes each audio address to play.
     */
    public static final int TRACK_MS = 5000;

    public static JamendoStandIn startJamendo(LongSupplier clock) throws Exception {
        freshPicasso();
        String endpoint = RuntimeEnvironment.getApplication().getString(R.string.jamendo_endpoint);
        return JamendoStandIn.start(Uri.parse(endpoint).getPort(), clock);
    }

    public static JamendoStandIn startJamendo() throws Exception {
        return startJamendo(System::currentTimeMillis);
    }

    /**
     * Creates PlayService as the system does when the player binds to it, gives each audio address
     * a length and connects Wi-Fi.
     */
    public static PlayService device() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        // A device's player refuses calls that its state doesn't allow, as after release().
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        setWifi(true);
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayService.class), service.onBind(null));
        return service;
    }

    public static void setWifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /**
     * Each test is a new run of the app, but Picasso's singleton outlives it with the previous
     * run's application, cache and threads: it is let go so the app makes a new one.
     */
    private static void freshPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Runs the main looper, with its clock keeping pace with the wall clock, until the condition
     * holds, failing after ten seconds. Picasso hands its images over after a delay on that clock.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
