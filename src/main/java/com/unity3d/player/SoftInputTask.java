/*
 * Sends one soft keyboard update to the player: it clears or sets the input text, then reports the
 * keyboard closed when the state is 1.
 */
package com.unity3d.player;

/** Passes soft keyboard input changes on to the native player. */
final class SoftInputTask extends UnityPlayer.c {
    final UnityPlayer player;
    final boolean clearInput;
    final String inputString;
    final int state;

    SoftInputTask(UnityPlayer unityPlayer, boolean clearInput, String inputString, int state) {
        unityPlayer.super((byte) 0);
        this.player = unityPlayer;
        this.clearInput = clearInput;
        this.inputString = inputString;
        this.state = state;
    }

    @Override
    public final void a() {
        // Clearing takes precedence over a given string, and a null string without clearing leaves
        // the input unchanged.
        if (this.clearInput) {
            UnityPlayer.access$16200(this.player);
        } else if (this.inputString != null) {
            this.player.nativeSetInputString(this.inputString);
        }

        // This check runs after either input branch, so any text update reaches the player before
        // the close is reported.
        if (this.state == 1) {
            this.player.nativeSoftInputClosed();
        }

    }
}
