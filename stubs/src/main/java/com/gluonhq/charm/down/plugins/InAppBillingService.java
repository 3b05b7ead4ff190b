/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the in-app billing
 * service.
 */
package com.gluonhq.charm.down.plugins;

import com.gluonhq.charm.down.plugins.inappbilling.InAppBillingQueryResultListener;
import com.gluonhq.charm.down.plugins.inappbilling.Product;

import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.concurrent.Worker;

/**
 * Sells the products of the application through the store of the platform.
 */
public interface InAppBillingService {

    /**
     * @param listener receives the orders the store holds for the user
     */
    void setQueryResultListener(InAppBillingQueryResultListener listener);

    /**
     * Connects to the store; the service is ready once it is connected.
     *
     * @param androidPublicKey the public key of the application's Android store account
     * @param products the products the application sells
     */
    void initialize(String androidPublicKey, List<Product> products);

    /**
     * @return a property that is true once the service is ready
     */
    ReadOnlyBooleanProperty readyProperty();

    /**
     * @return a worker that gets the details of the products from the store
     */
    Worker<List<Product>> fetchProductDetails();
}
