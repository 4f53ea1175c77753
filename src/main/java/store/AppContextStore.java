/*
 * Holds the application context taken from a given context and an empty string-keyed object map.
 */
package store;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AppContextStore {
    private final Map<String, Object> objects = new HashMap<String, Object>();
    private Context appContext;
    public AppContextStore(Context context){
        // Keeping the application context avoids holding a shorter-lived context such as an
        // activity.
        appContext = context.getApplicationContext();
    }


}
