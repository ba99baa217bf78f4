package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game centre's payment callback. */
public interface OnPayProcessListener {
    void finishPayProcess(int resultCode);
}
