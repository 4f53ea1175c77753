// Stand-in: the renamed kotlin.jvm.internal.DefaultConstructorMarker, the unused last parameter of generated constructors.
package runtime;

public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
