package com.bee7.gamewall.interfaces;

/** Stand-in for the Bee7 game wall's header callback (an ad service, not rebuilt here). */
public interface GamewallHeaderCallbackInterface {
}
