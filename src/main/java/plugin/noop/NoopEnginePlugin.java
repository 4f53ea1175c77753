/*
 * A Flutter engine plugin whose attach and detach callbacks do nothing, so registering it adds no
 * behavior to the engine.
 */
package plugin.noop;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class NoopEnginePlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding){}
    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding){}
}
