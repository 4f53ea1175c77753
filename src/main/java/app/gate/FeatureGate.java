/*
 * Static facade that forwards initialization, listener registration and status queries to
 * FeatureGateImpl, with every call first checking isEnabled. When disabled, the void calls do
 * nothing and both status queries return false.
 */
package app.gate;

import android.content.Context;

/** Static entry points that forward to {@link FeatureGateImpl} while the feature is enabled. */
public class FeatureGate {

  public interface Listener {
    void onSuccess();

    void onError();
  }

  public static void initialize(Context context) {
    if (!isEnabled()) {
      return;
    }

    FeatureGateImpl.initialize(context);
  }

  public static void addListener(FeatureGate.Listener listener) {
    if (!isEnabled()) {
      return;
    }

    FeatureGateImpl.addListener(listener);
  }

  public static boolean isReady() {
    if (!isEnabled()) {
      return false;
    }

    return FeatureGateImpl.isReady();
  }

  public static void removeListener(FeatureGate.Listener listener) {
    if (!isEnabled()) {
      return;
    }

    FeatureGateImpl.removeListener(listener);
  }

  public static boolean isRunning() {
    if (!isEnabled()) {
      return false;
    }

    return FeatureGateImpl.isRunning();
  }

  /** Always enabled. */
  private static boolean isEnabled() {
    // Returning false here would turn every entry point into a no-op or a false result.
    return true;
  }
}
