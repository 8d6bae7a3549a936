/*
 * Three scroll directions: stopped, up or down.
 */
package com.ixvirex.browser.hots.view;

public enum ScrollState {
    STOP, UP, DOWN
}
