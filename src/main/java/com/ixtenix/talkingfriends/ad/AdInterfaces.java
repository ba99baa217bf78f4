/*
 * Holds the listener interfaces for ad label height changes and for floater show and hide.
 */
package com.ixtenix.talkingfriends.ad;

public class AdInterfaces {

    public interface AdLabelListener {
        void adLabelHeightChanged(int h);
    }

    public interface FloaterListener {
        void floaterShown();

        void floaterHidden();
    }
}
