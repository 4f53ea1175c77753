// Stand-in: Glide's Transition (Glide is served only as an AAR); the stand-in never animates.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
