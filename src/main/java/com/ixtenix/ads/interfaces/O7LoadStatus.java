package com.ixtenix.ads.interfaces;

/** Why an ad did not load. */
public enum O7LoadStatus {
    OTHER
}
