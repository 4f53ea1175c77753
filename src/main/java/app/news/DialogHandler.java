package app.news;

/** The host app's dialog hook (AppSettings.dialogHandler). */
public interface DialogHandler {
}
