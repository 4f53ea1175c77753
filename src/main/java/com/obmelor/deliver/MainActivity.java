/*
 * Runs Flutter on the engine that DXApplication already started rather than on a new one, and
 * installs ClipboardGuard on that engine when it is configured.
 */
package com.obmelor.deliver;

import android.content.Context;

import app.bridge2.ClipboardGuard;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The launcher: the Flutter screen on the engine that DXApplication started.
 */
public class MainActivity extends FlutterActivity {
    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return DXApplication.app.flutterEngineInstance;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Comes after super, so ClipboardGuard is installed once the default configuration is
        // done.
        ClipboardGuard.install(flutterEngine);
    }
}
