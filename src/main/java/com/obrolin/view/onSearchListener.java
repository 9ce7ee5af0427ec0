/*
 * Callback that receives the keyword of a search to start.
 */
package com.obrolin.view;

public interface onSearchListener {
    void startSearch(String keyword);

}
