package com.ixtenix.engine;

import android.app.Application;

/** The engine's application base; each store build's application extends it. */
public class EngineApplication extends Application {
}
