package com.ixvirex.browser.hots.view;

/**
 * Visibility of an ad banner inside the visible screen area, worked out from its window position.
 */
public enum AdViewVisibleState {
    /**
     * ad item full visible
     */
	FULLVISIBLE,
    /**
     * ad item not full visible
     */
	HALFVISIBLE,
    /**
     * ad item not visible
     */
	INVISIBLE,
    /**
     * Defined beside the three states above; the visibility check never assigns it.
     */
    ZONE
}
