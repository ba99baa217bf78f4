/*
 * A listener called when news starts loading.
 */
package com.ixtenix.funnetworks.news;

public interface NewsLoadedCallback {
    void loadingStarted();
}
