/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the receiver of the
 * answers of the store.
 */
package com.gluonhq.charm.down.plugins.inappbilling;

/**
 * Receives the orders the store holds for the user.
 */
public interface InAppBillingQueryResultListener {

    void onQueryResultReceived(InAppBillingQueryResult result);
}
