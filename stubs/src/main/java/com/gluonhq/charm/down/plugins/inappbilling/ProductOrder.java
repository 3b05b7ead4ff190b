/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: an order of a
 * product.
 */
package com.gluonhq.charm.down.plugins.inappbilling;

/**
 * A paid order of a product. The store stand-in takes no payments, so it holds none.
 */
public class ProductOrder {
}
