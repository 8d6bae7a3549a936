package com.jalvetra.newsflow.recyclerview;

/**
 * A divider row between list items.
 */
public final class Divider {
}
