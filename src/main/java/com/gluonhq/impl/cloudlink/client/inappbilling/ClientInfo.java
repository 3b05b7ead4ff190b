package com.gluonhq.impl.cloudlink.client.inappbilling;

import com.gluonhq.charm.down.plugins.inappbilling.Product;

import java.util.List;

/**
 * The in-app billing configuration of the application: the public key of its Android store
 * account and the products it sells.
 */
public class ClientInfo {

    private String androidPublicKey;
    private List<Product> products;

    public String getAndroidPublicKey() {
        return androidPublicKey;
    }

    public List<Product> getProducts() {
        return products;
    }
}
