/*
 * Holds a gap height, falling back to 8 when unset or non-positive; the setter returns this for
 * chaining.
 */
package com.jalvetra.newsflow.recyclerview;

public final class Span {
    private int heightPx;

    public int getHeightPx() {
        if (heightPx <= 0)
            heightPx = 8;
        return heightPx;
    }

    public Span setHeightPx(int heightPx) {
        this.heightPx = heightPx;
        return this;
    }
}
