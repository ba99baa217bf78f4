package com.ixtenix.engine;

/** The game centre that each store build's activity makes at start. */
public class EngineGameCenter {
    protected final EngineHelper activity;

    public EngineGameCenter(EngineHelper activity) {
        this.activity = activity;
    }
}
