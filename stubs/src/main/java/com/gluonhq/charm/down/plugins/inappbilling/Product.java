/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: a product sold in the
 * application.
 */
package com.gluonhq.charm.down.plugins.inappbilling;

/**
 * A product of the store, known by its identifier.
 */
public class Product {

    private String id;

    public String getId() {
        return id;
    }
}
