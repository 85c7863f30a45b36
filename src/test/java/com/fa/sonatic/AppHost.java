package com.fa.sonatic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.fa.sonatic.client.R;

import com.squareup.picasso.Picasso;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.LongSupplier;

import jamendo.JamendoStandIn;

/**
 * What the tests need of the host: the Jamendo stand-in where the app's endpoint points, and a
 * main looper run until the app's answers arrive.
 */
public final class AppHost {

    public static JamendoStandIn startJamendo(LongSupplier clock) throws Exception {
        freshPicasso();
        String endpoint = RuntimeEnvironment.getApplication().getString(R.string.jamendo_endpoint);
        return JamendoStandIn.start(Uri.parse(endpoint).getPort(), clock);
    }

    public static JamendoStandIn startJamendo() throws Exception {
        return startJamendo(System::currentTimeMillis);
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
     * holds, failing after five seconds. Picasso hands its images over after a delay on that clock.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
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
