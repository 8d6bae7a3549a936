/*
 * Carries the footer row's state: a load flag and the label text, both read-only through getters.
 */
package com.jalvetra.newsflow.recyclerview;

public class Footer {
    boolean canLoad;
    public String currentText;

    public String getCurrentText() {
        return currentText;
    }

    public boolean isCanLoad() {
        return canLoad;
    }
}
