/*
 * Holds the UI theme configuration in a lazily created singleton and answers whether a custom
 * theme is on. fetchUiConfig requests the configuration over HTTP on a background ThreadTask and
 * stores any non-null result; failures and exceptions are only logged. Until a result arrives,
 * getUiConfig creates and keeps a default ThemeConfig, so queries read that default rather than
 * null. The theme checks, the tint helpers and getThemeColor all read through getUiConfig.
 */
package ui.theme;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import app.userinfo.ThemeConfig;
import core.ResultCallback;
import log.Logger;
import network.HttpClient;
import app.news.UiStyleConfig;
import app.util.LocaleUtils;
import app.util.ThreadTask;

/**
 * 界面管理
 */
public final class ThemeManager {

  private static ThemeManager instance;

  private ThemeConfig uiConfig;

  private ThemeManager() {
  }

  public static ThemeManager getInstance() {
    if (instance == null) {
      instance = new ThemeManager();
    }

    return instance;
  }

  /**
   * 拉取ui配置
   */
  public final void fetchUiConfig() {
    ResultCallback callback = new ResultCallback<ThemeConfig>() {
      @Override
      public void onSuccess(ThemeConfig uiConfig) {
        // A null result leaves the current config in place, whether it is the default or one
        // fetched earlier.
        if (uiConfig != null){
          ThemeManager.this.uiConfig = uiConfig;
        }
      }

      @Override
      public void onFailed(int code) {
        // A failure code is only logged, and the previous or default config stays in use.
        Logger.log("UIConfigManager", "getUIConfig is error code= " + code);
      }

      @Override
      public void onException(Throwable exception) {
        Logger.error("UIConfigManager", "getUIConfig is exception", exception);
      }
    };

    // The request runs off the caller's thread, and the callback built above is passed along with
    // it.
    new ThreadTask("Unicorn-HTTP") {
      @Override
      protected Object doInBackground(Object[] params) {
        // Sends the app key, the platform string "Android", the app package name, the current
        // language code and the settings' requestHelper.
        HttpClient.requestUiConfig(com.qiyukf.unicorn.CustomerServiceSdk.getAppKey(), "Android", com.qiyukf.unicorn.CustomerServiceSdk.getContext().getPackageName(), LocaleUtils.getLanguageCode(com.qiyukf.unicorn.CustomerServiceSdk.getContext()), com.qiyukf.unicorn.CustomerServiceSdk.getSettings().requestHelper, callback);
        return null;
      }
    }.execute(new Void[0]);
  }


  /**
   * Tints an existing background with the theme's main color; views without a background, or a
   * disabled theme, are left unchanged. SRC_IN keeps the background's alpha shape.
   */
  public final void tintBackground(View view) {
    if (isThemeEnabled() && view.getBackground() != null) {
      view.getBackground().setColorFilter(Color.parseColor(getInstance().getUiConfig().getColor()), PorterDuff.Mode.SRC_IN);
    }
  }

  /**
   * Same as tintBackground, but uses the primary entry of the theme color set.
   */
  public final void tintBackgroundSecondary(View view) {
    if (isThemeEnabled() && view.getBackground() != null) {
      view.getBackground().setColorFilter(Color.parseColor(getInstance().getUiConfig().getColors().getPrimary()), PorterDuff.Mode.SRC_IN);
    }
  }

  public final ThemeConfig getUiConfig() {
    // A fetched config replaces this default later; until then the same default instance is kept
    // and reused.
    if (uiConfig == null) {
      uiConfig = new ThemeConfig();
    }
    return uiConfig;
  }

  /**
   * 是否启用自定义主题
   */
  public final boolean isThemeEnabled() {
    // The theme counts as enabled only when the enabled flag is exactly 1.
    return getUiConfig().getEnabled()==1;
  }

  /**
   * 是否允许使用自定义主题
   */
  public final boolean isThemeAllowed() {
    UiStyleConfig uiStyleConfig = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
    // Any non-zero left or right avatar style in the settings disallows the theme, even when the
    // fetched config enables it.
    if (uiStyleConfig != null && (uiStyleConfig.leftAvatarStyle != 0
        || uiStyleConfig.rightAvatarStyle != 0)) {
      return false;
    }
    return isThemeEnabled();
  }

  public final String getThemeColor() {
    return getUiConfig().getColor();
  }


}
