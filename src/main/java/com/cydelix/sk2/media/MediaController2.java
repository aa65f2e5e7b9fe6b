/*
 * Groups the listener interfaces through which the player controls report back to the screen that
 * hosts them: full-screen toggling, play state and back, quality choice, the share and more
 * buttons, and playback progress.
 */
package com.cydelix.sk2.media;

/**
 * Callbacks of the player controls (MediaController) to the screen that hosts the player.
 */
public interface MediaController2 {

    interface FullScreenListener {
        /** The full-screen button was tapped: the host switches between full screen and small. */
        void onExitFullScreen();

        /** Playback was started or paused from the controls. */
        void onPlayStateChanged();

        /** The back button of the controls' top bar was tapped. */
        void onBack();
    }

    interface RateChangeListener {
        /** The user picked a quality: 0 original, 1 720P, 2 480P. */
        void onRateChanged(int rate);
    }

    /**
     * Share and more taps are reported with no arguments, so whatever they act on has to be known
     * to the listener itself.
     */
    interface ControlListener {
        void onShareClick();

        void onMoreClick();
    }

    interface PlayListener {
        /** Called about twice a second while the player plays, with position and duration in ms. */
        void onProgress(int pos, int duration);
    }
}
