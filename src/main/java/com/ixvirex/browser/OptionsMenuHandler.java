package com.ixvirex.browser;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Allows a class to handle onCreate/onPrepare/onSelected options menu events.
 */
public interface OptionsMenuHandler {

    /**
     * Handler for onCreateOptionsMenu
     * @param menu Menu to create
     * @return True if the menu was created
     */
    public boolean onCreateOptionsMenu(Menu menu);

    /**
     * Handler for onPrepareOptionsMenu
     * @param menu Menu to prepare
     * @return True if the menu was prepared
     */
    public boolean onPrepareOptionsMenu(Menu menu);

    /**
     * Handler for onOptionsItemSelected
     * @param item MenuItem that was selected
     * @return True if the event was handled, so that no other handler processes it.
     */
    public boolean onOptionsItemSelected(MenuItem item);

}
