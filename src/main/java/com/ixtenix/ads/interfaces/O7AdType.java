/*
 * The two kinds of ad that an adapter is made for.
 */
package com.ixtenix.ads.interfaces;

public enum O7AdType {
    BANNER,
    INTERSTITIAL
}
