package com.fa.sonatic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.fa.sonatic.client.R;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.function.LongSupplier;

import jamendo.JamendoStandIn;

/**
 * What the tests need of the host: the Jamendo stand-in where the app's endpoint points, and a
 * main looper run until the app's answers arrive.
 */
public final class AppHost {

    public static JamendoStandIn startJamendo(LongSupplier clock) throws Exception {
        String endpoint = RuntimeEnvironment.getApplication().getString(R.string.jamendo_endpoint);
        return JamendoStandIn.start(Uri.parse(endpoint).getPort(), clock);
    }

    public static JamendoStandIn startJamendo() throws Exception {
        return startJamendo(System::currentTimeMillis);
    }

    /**
     * Runs the main looper until the condition holds, failing after five seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
