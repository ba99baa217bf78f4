package com.unity3d.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (the engine itself is not rebuilt here). It keeps
 * each message that the Java side sends to the engine, in order, and the text that the soft
 * keyboard hands to the native side, so that a run can read what the engine was told.
 */
public class UnityPlayer extends FrameLayout {
    private static final List<String> sentMessages = new ArrayList<>();

    private String inputString = "";
    private boolean softInputClosed;

    public UnityPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(gameObject + "." + method + "(" + message + ")");
        }
    }

    /** Every message sent so far, as "object.method(message)". */
    public static List<String> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    /** What the soft keyboard calls when its text or state changes. */
    public void softInputChanged(boolean clearInput, String text, int state) {
        new SoftInputTask(this, clearInput, text, state).a();
    }

    static void access$16200(UnityPlayer player) {
        player.inputString = "";
    }

    void nativeSetInputString(String text) {
        inputString = text;
    }

    void nativeSoftInputClosed() {
        softInputClosed = true;
    }

    public String getInputString() {
        return inputString;
    }

    public boolean isSoftInputClosed() {
        return softInputClosed;
    }

    abstract class c {
        c(byte unused) {
        }

        abstract void a();
    }
}
