/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the in-app billing
 * service of a phone, with no store behind it.
 */
package com.gluonhq.charm.down.plugins.mobile;

import com.gluonhq.charm.down.plugins.InAppBillingService;
import com.gluonhq.charm.down.plugins.inappbilling.InAppBillingQueryResult;
import com.gluonhq.charm.down.plugins.inappbilling.InAppBillingQueryResultListener;
import com.gluonhq.charm.down.plugins.inappbilling.Product;
import com.gluonhq.charm.down.plugins.inappbilling.ProductOrder;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;

/**
 * A store that knows the products it is given and takes no payments: the user has no orders.
 * It becomes ready, and answers the query of the orders, on the JavaFX thread after
 * {@link #initialize(String, List)}; the product details are the products themselves.
 */
public class MobileInAppBillingService implements InAppBillingService {

    private final ReadOnlyBooleanWrapper ready = new ReadOnlyBooleanWrapper();
    private List<Product> products = new ArrayList<>();
    private InAppBillingQueryResultListener queryResultListener;

    @Override
    public void setQueryResultListener(InAppBillingQueryResultListener listener) {
        this.queryResultListener = listener;
    }

    @Override
    public void initialize(String androidPublicKey, List<Product> products) {
        this.products = new ArrayList<>(products);
        Platform.runLater(() -> {
            ready.set(true);
            if (queryResultListener != null) {
                queryResultListener.onQueryResultReceived(new InAppBillingQueryResult(new ArrayList<ProductOrder>()));
            }
        });
    }

    @Override
    public ReadOnlyBooleanProperty readyProperty() {
        return ready.getReadOnlyProperty();
    }

    /**
     * The worker runs on the JavaFX thread after the caller has had it.
     */
    @Override
    public Worker<List<Product>> fetchProductDetails() {
        final Task<List<Product>> task = new Task<List<Product>>() {
            @Override
            protected List<Product> call() {
                return new ArrayList<>(products);
            }
        };
        Platform.runLater(task);
        return task;
    }
}
