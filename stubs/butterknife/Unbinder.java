// Stand-in: ButterKnife's Unbinder (ButterKnife is served only as an AAR).
package butterknife;

public interface Unbinder {
    Unbinder EMPTY = () -> {
    };

    void unbind();
}
