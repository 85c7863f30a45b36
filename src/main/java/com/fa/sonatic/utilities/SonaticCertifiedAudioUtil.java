/*
 * enableUtil calls connectToNativeLibrary, which calls a static method whose body is empty, so the
 * chain does nothing with appContext.
 */
package com.fa.sonatic.utilities;

import android.app.Application;

public class SonaticCertifiedAudioUtil {

    public static void enableUtil(Application appContext) {
        connectToNativeLibrary(appContext);
    }

    public static void connectToNativeLibrary(Application appContext) {
        weAreObfuscatingThisCodePartSorry();
    }

    public static void weAreObfuscatingThisCodePartSorry() {
        // Intentionally empty.
    }
}
