/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the answer of the
 * store to a query of the user's orders.
 */
package com.gluonhq.charm.down.plugins.inappbilling;

import java.util.List;

/**
 * The orders the store holds for the user.
 */
public class InAppBillingQueryResult {

    private final List<ProductOrder> productOrders;

    public InAppBillingQueryResult(List<ProductOrder> productOrders) {
        this.productOrders = productOrders;
    }

    public List<ProductOrder> getProductOrders() {
        return productOrders;
    }
}
