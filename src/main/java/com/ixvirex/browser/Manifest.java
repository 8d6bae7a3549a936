package com.ixvirex.browser;

/**
 * 
 * Manifest class for permission.
 *
 */
public final class Manifest {
    public Manifest() {
    }

    /**
     * These strings must match the permission names declared and checked elsewhere exactly,
     * character for character.
     */
    public static final class permission {
        /**
         * Allow an application to read your homepage
         */
        public static final String READ_HOMEPAGE = "com.ixvirex.browser.permission.READ_HOMEPAGE";
        /**
         * Allow an application to write your homepage
         */
        public static final String WRITE_HOMEPAGE = "com.ixvirex.browser.permission.WRITE_HOMEPAGE";
        public static final String PRELOAD = "com.ixvirex.browser.permission.PRELOAD";
        public permission() {
        }
    }
}
