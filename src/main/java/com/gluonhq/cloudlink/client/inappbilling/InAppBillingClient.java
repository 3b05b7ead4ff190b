/*
 * Links the Charm Down in-app billing service to Gluon CloudLink and keeps two observable lists,
 * one of products and one of product orders. The constructor throws at once if no billing service
 * is available. registerProducts checks the CloudLink credentials and then, only on its first call
 * for an instance, installs a query result listener and requests client info from the CloudLink
 * inappbilling host. When that request succeeds, the service is initialized with the returned
 * Android public key and products. When the service's ready property changes to true, product
 * details are fetched into the products list, while every query result replaces the product orders
 * list.
 */
package com.gluonhq.cloudlink.client.inappbilling;

import com.gluonhq.charm.down.Platform;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.InAppBillingService;
import com.gluonhq.charm.down.plugins.inappbilling.InAppBillingQueryResult;
import com.gluonhq.charm.down.plugins.inappbilling.InAppBillingQueryResultListener;
import com.gluonhq.charm.down.plugins.inappbilling.Product;
import com.gluonhq.charm.down.plugins.inappbilling.ProductOrder;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.provider.DataProvider;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.inappbilling.ClientInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;

public class InAppBillingClient {

    private static final Logger LOG = Logger.getLogger(InAppBillingClient.class.getName());

    /* *********************************************************************************************************************
     *                                                                                                                     *
     * Private fields                                                                                                      *
     *                                                                                                                     *
     **********************************************************************************************************************/

    private final InAppBillingService inAppBillingService;

    /**
     * Becomes true on the first registration and is never reset, so a later registerProducts call
     * on the same instance does nothing, even if the first client info request failed.
     */
    private final AtomicBoolean registrationStarted = new AtomicBoolean();

    /**
     * Stays empty until product details have been fetched successfully, and each successful fetch
     * replaces its whole contents.
     */
    private final ObservableList<Product> products = FXCollections.observableArrayList();

    /**
     * Filled only by the nested listener, which replaces its whole contents with each query
     * result.
     */
    private final ObservableList<ProductOrder> productOrders = FXCollections.observableArrayList();

    /**
     * One listener instance per client, handed to the service during registration.
     */
    private final LocalInAppBillingQueryResultListener localInAppBillingQueryResultListener = new LocalInAppBillingQueryResultListener();

    /* *********************************************************************************************************************
     *                                                                                                                     *
     * Constructors                                                                                                        *
     *                                                                                                                     *
     **********************************************************************************************************************/

    public InAppBillingClient() {
        // Services.get returns an Optional, so a missing plugin implementation becomes an
        // IllegalStateException here rather than a null field.
        inAppBillingService = Services.get(InAppBillingService.class).orElseThrow(
                () -> new IllegalStateException("Charm Down In-App Billing Service is not available. Please make sure "
                        + "that the 'in-app-billing' plugin is configured in the jfxmobile -> downConfig -> plugins section "
                        + "in the build.gradle file of your Gluon Mobile project."));
    }

    /* *********************************************************************************************************************
     *                                                                                                                     *
     * Public methods                                                                                                      *
     *                                                                                                                     *
     **********************************************************************************************************************/

    public void registerProducts() {
        final CloudLinkConfiguration cloudLinkConfiguration = CloudLinkConfiguration.get();
        // The credentials are validated on every call, before the once-only guard, so repeated
        // calls still run this check.
        cloudLinkConfiguration.validateCredentials();
        // compareAndSet lets exactly one caller win, even when several threads call at once.
        if (registrationStarted.compareAndSet(false, true)) {
            // The listener is set before the network request, so query results reported after
            // initialization reach productOrders.
            inAppBillingService.setQueryResultListener(localInAppBillingQueryResultListener);
            // Timeouts are in milliseconds, giving 30 seconds to read and 60 seconds to connect.
            // The platform parameter is the enum name of the current platform.
            RestClient client = RestClient.create()
                    .host(cloudLinkConfiguration.getHost("inappbilling"))
                    .path("/client/info")
                    .method("GET")
                    .queryParam("platform", Platform.getCurrent().name())
                    .readTimeout(30000)
                    .connectTimeout(60000)
                    .consumerKey(cloudLinkConfiguration.getApplicationKey())
                    .consumerSecret(cloudLinkConfiguration.getApplicationSecret());

            /* Generate a request for the backend to provide with the payload to start the plugin */
            final GluonObservableObject<ClientInfo> clientInfo = DataProvider.retrieveObject(client.createObjectDataReader(ClientInfo.class));
            // A failed client info request is only logged: the service is not initialized and the
            // products list stays empty.
            clientInfo.setOnFailed(e -> LOG.log(Level.WARNING, "Failed to retrieve in-app configuration from Gluon CloudLink.",
                    e.getSource().getException()));
            clientInfo.setOnSucceeded(event -> {
                // Runs only after the request succeeded, so clientInfo.get() holds the backend
                // payload with the key and product definitions.
                inAppBillingService.initialize(clientInfo.get().getAndroidPublicKey(), clientInfo.get().getProducts());

                /* Wait until the plugin is ready to work with */
                inAppBillingService.readyProperty().addListener((value, oldValue, newValue) -> {
                    // Only the change to true triggers a fetch, and every later change to true
                    // starts another fetch.
                    if (newValue) {
                        // The fetch runs as a Worker, and its outcome is observed through its
                        // state property rather than returned directly.
                        Worker<List<Product>> productsWorker = inAppBillingService.fetchProductDetails();
                        productsWorker.stateProperty().addListener((observable, oldState, newState) -> {
                            if (newState == Worker.State.SUCCEEDED) {
                                // setAll replaces any earlier product list, so repeated fetches do
                                // not add duplicates.
                                products.setAll(productsWorker.getValue());
                            } else if (newState == Worker.State.CANCELLED) {
                                // Cancellation and failure are only logged, and the products list
                                // keeps its previous contents.
                                LOG.log(Level.WARNING, "Fetching in-app product details was cancelled.");
                            } else if (newState == Worker.State.FAILED) {
                                LOG.log(Level.WARNING, "Failed to fetch in-app product details.", productsWorker.getException());
                            }
                        });
                    }
                });
            });
        }
    }

    /**
     * Exposes the same service instance the client initializes, for purchases or queries made
     * outside this class.
     */
    public InAppBillingService getService() {
        return inAppBillingService;
    }

    /**
     * Returns the live list itself, so UI bindings see later fetches.
     */
    public ObservableList<Product> getProducts() {
        return products;
    }

    /**
     * Returns the live list that query results update.
     */
    public ObservableList<ProductOrder> getProductOrders() {
        return productOrders;
    }

    /* *********************************************************************************************************************
     *                                                                                                                     *
     * Nested classes                                                                                                      *
     *                                                                                                                     *
     **********************************************************************************************************************/

    private final class LocalInAppBillingQueryResultListener implements InAppBillingQueryResultListener {

        /**
         * Called by the billing service once this listener has been installed by registerProducts.
         */
        @Override
        public void onQueryResultReceived(InAppBillingQueryResult result) {
            // Each result replaces all earlier orders instead of being appended to them.
            productOrders.setAll(result.getProductOrders());
        }
    }
}
