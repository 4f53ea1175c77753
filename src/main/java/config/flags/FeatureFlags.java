/*
 * Three global on/off switches kept in mutable static fields, all false until set.
 */
package config.flags;

public class FeatureFlags {
    public static boolean featureA;
    public static boolean featureB;
    public static boolean featureC;
}
