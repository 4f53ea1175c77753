package provider;

import android.content.Context;

import model.session.IMessage;

/** The SDK's context and the host's portrait click handler (null: portraits do nothing). */
public final class AppContextProvider {

    /** What the host does when a portrait in the chat is tapped. */
    public interface PortraitHandler {
        void onPortraitClick(Context context, IMessage message);
    }

    private static PortraitHandler portraitHandler;

    private AppContextProvider() {
    }

    public static Context getContext() {
        return com.qiyukf.unicorn.CustomerServiceSdk.getContext();
    }

    public static PortraitHandler getPortraitHandler() {
        return portraitHandler;
    }

    public static void setPortraitHandler(PortraitHandler handler) {
        portraitHandler = handler;
    }
}
