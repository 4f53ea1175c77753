package io.trtc.tuikit.atomicxcore.api.ai;

import java.util.Map;

import runtime.NullChecks;

public abstract class ClassNameChecker {
    /**
     * The map is only null-checked, never read. The result is always clazz.getName().
     */
    public static String checkedClassName(Map map, Class clazz, String label) {
        NullChecks.checkNotNull(map);
        String name = clazz.getName();
        NullChecks.checkExpression(name, label);
        return name;
    }
}
