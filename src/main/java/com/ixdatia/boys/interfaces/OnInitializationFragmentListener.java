/*
 * Lets a hosted page ask its host to move forward or back.
 */
package com.ixdatia.boys.interfaces;

public interface OnInitializationFragmentListener
{
    void onNextPage();

    void onPreviousPage();
}
