/*
 * Four playback modes, with shuffle plus repeat as its own value.
 */
package com.fa.sonatic.utilities;

public enum PlayMode {

    NORMAL,
    SHUFFLE,
    REPEAT,
    SHUFFLEANDREPEAT;

}
