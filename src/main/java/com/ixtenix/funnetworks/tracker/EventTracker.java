package com.ixtenix.funnetworks.tracker;

/** Receives the ad events that the ad manager tracks. */
public interface EventTracker {
}
