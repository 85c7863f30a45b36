package com.fa.sonatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fa.sonatic.activity.SplashScreenActivity;
import com.fa.sonatic.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void showsCopyrightInAssetFontThenOpensMainActivityAfterItsDelay() throws Exception {
        long started = System.currentTimeMillis();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        TextView copyright = (TextView) splash.findViewById(R.id.SplashScreenCopyrightTextView);
        assertEquals("SeraSemiBold.ttf",
                shadowOf(copyright.getTypeface()).getFontDescription().getFamilyName());

        Intent next = null;
        // Peeks rather than takes, so the recorded intent stays in place. If nothing starts within
        // 10 seconds, next stays null and the check below fails.
        while (next == null && System.currentTimeMillis() - started < 10000) {
            Thread.sleep(50);
            next = shadow.peekNextStartedActivity();
        }
        assertTrue(System.currentTimeMillis() - started >= 800);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Allows 100 ms for the splash to call finish after starting MainActivity.
        Thread.sleep(100);
        assertTrue(splash.isFinishing());
    }
}
