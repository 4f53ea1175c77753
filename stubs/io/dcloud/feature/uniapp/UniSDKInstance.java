// Stand-in: one running uni-app page of the uni-app runtime. Opening it in an activity runs the host's signature
// check first; JS calls reach the registered modules' @UniJSMethod methods through callModule; global events that
// modules fire are kept as JS would receive them; the host activity's results are forwarded to the modules.
package io.dcloud.feature.uniapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.util.ConfusionMgr;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.verify.AppSignatureVerifier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniSDKInstance {
    private final Context context;
    private final Map<String, UniModule> modules = new HashMap<>();
    private final List<Object[]> globalEvents = new ArrayList<>();
    private byte status;

    public UniSDKInstance(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            AppSignatureVerifier.checkAppSignature((Activity) context, new IApp() {
                private final ConfusionMgr confusion = new ConfusionMgr();

                @Override
                public ConfusionMgr getConfusionMgr() {
                    return confusion;
                }

                @Override
                public String obtainAppId() {
                    return context.getPackageName();
                }

                @Override
                public void setStatus(byte value) {
                    status = value;
                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        synchronized (globalEvents) {
            globalEvents.add(new Object[]{eventName, params});
        }
    }

    /** The global events fired so far, each as {name, params}. */
    public List<Object[]> globalEvents() {
        synchronized (globalEvents) {
            return new ArrayList<>(globalEvents);
        }
    }

    /** A JS call: module name, method name and the arguments, as the JS bridge passes them. */
    public Object callModule(String moduleName, String methodName, Object... args) throws Exception {
        UniModule module = moduleFor(moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(UniJSMethod.class)
                    && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (UniModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    private UniModule moduleFor(String name) throws Exception {
        UniModule module = modules.get(name);
        if (module == null) {
            Class<? extends UniModule> type = UniSDKEngine.module(name);
            if (type == null) {
                throw new IllegalArgumentException("no module " + name);
            }
            module = type.getDeclaredConstructor().newInstance();
            module.mUniSDKInstance = this;
            modules.put(name, module);
        }
        return module;
    }
}
