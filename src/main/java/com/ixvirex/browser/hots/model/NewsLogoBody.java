package com.ixvirex.browser.hots.model;

/**
 * Adds no fields; everything comes from Body.
 */
public class NewsLogoBody extends Body {
	
}
