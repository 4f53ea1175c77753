package process;

import android.content.Context;
import android.content.Intent;

import com.qiyukf.nimlib.service.ResponseService;

/**
 * Stops the service that the push side starts to wake the UI, before the process ends.
 */
public final class ServiceKiller {

    private ServiceKiller() {
    }

    public static void kill(Context context) {
        context.stopService(new Intent(context, ResponseService.class));
    }
}
