/*
 * Checks the push, usage and in-app billing clients against a local server, with the platform
 * property set to Android before any client is built. Tests that need the server down stop it and
 * start a new one in finally, reassigning the shared server field so that stop in AfterAll closes
 * the one that is running. Some client outcomes are only logged, so messages hooks a collecting
 * Handler onto each named class's Logger before the client acts, and waits then look for an exact
 * logged text. device holds the DeviceService UUID that registrations are expected to carry.
 */
package com.gluonhq.cloudlink.client;

import com.elnonor.standin.StandInServer;
import com.gluonhq.charm.down.Platform;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.DeviceService;
import com.gluonhq.charm.down.plugins.inappbilling.Product;
import com.gluonhq.cloudlink.client.inappbilling.InAppBillingClient;
import com.gluonhq.cloudlink.client.push.PushClient;
import com.gluonhq.cloudlink.client.push.TopicSubscription;
import com.gluonhq.cloudlink.client.usage.UsageClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.elnonor.TestSupport.await;
import static com.elnonor.TestSupport.onFx;
import static com.elnonor.TestSupport.startServer;
import static com.elnonor.TestSupport.waitFor;
import static com.gluonhq.connect.ConnectState.FAILED;
import static com.gluonhq.connect.ConnectState.SUCCEEDED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The push, usage and in-app billing clients on the device stand-in: the platform is Android.
 */
class DeviceClientsTest {

    private static StandInServer server;
    private static String device;

    @BeforeAll
    static void start() throws Exception {
        // Set before startServer and before any client is built, so each client sees Android; the
        // desktop test changes the property and restores Android in finally.
        System.setProperty(Platform.PLATFORM_PROPERTY, Platform.ANDROID.name());
        server = startServer();
        // orElseThrow fails the whole class at once if no DeviceService is available.
        device = Services.get(DeviceService.class).orElseThrow().getUuid();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void pushClientRegistersTheDeviceAndItsTopicsAtTheServer() throws Exception {
        final PushClient client = new PushClient();
        onFx(() -> {
            client.enable("sender");
            return null;
        });
        // The client counts as enabled only after registration, so isEnabled is polled rather than
        // checked once.
        waitFor(client::isEnabled);

        // subscribe returns an observable that await waits to reach SUCCEEDED; the subscription it
        // holds must carry the topic and this device's UUID.
        final TopicSubscription subscription = await(() -> client.subscribe("news"), SUCCEEDED).get();
        assertEquals("news", subscription.getTopic());
        assertEquals(device, subscription.getDeviceIdentifier());
        // The first unsubscribe succeeds, and it is this success that makes the repeat below fail.
        await(() -> client.unsubscribe("news"), SUCCEEDED);
        // the server has forgotten the subscription
        await(() -> client.unsubscribe("news"), FAILED);
    }

    @Test
    void pushRegistrationThatFailedIsSentAgainOnTheNextEnable() throws Exception {
        final PushClient client = new PushClient();
        // Hooked before the server is stopped and before enable, so the failure message cannot be
        // logged before the list exists.
        final List<String> messages = messages(PushClient.class);
        server.stop();
        try {
            onFx(() -> {
                client.enable("sender");
                return null;
            });
            // With the server stopped, registration fails, and the logged text is the only sign of
            // that failure.
            waitFor(() -> messages.contains("Failed to register device for push notifications."));
        } finally {
            // A new server replaces the stopped one even if the wait fails, so later tests and
            // AfterAll find a running server.
            server = startServer();
        }
        // The same client is enabled again and this time must register and end up enabled.
        onFx(() -> {
            client.enable("sender");
            return null;
        });
        waitFor(client::isEnabled);
    }

    @Test
    void topicsNeedARegisteredDevice() {
        final PushClient client = new PushClient();
        // A client that was never enabled has no registered device, so both topic calls throw at
        // once instead of returning a failed observable.
        assertThrows(IllegalStateException.class, () -> client.subscribe("news"));
        assertThrows(IllegalStateException.class, () -> client.unsubscribe("news"));
    }

    @Test
    void onTheDesktopTheClientsOnlyWarn() throws Exception {
        // The property is shared by all tests, so Android is put back in finally whatever happens
        // here.
        System.setProperty(Platform.PLATFORM_PROPERTY, Platform.DESKTOP.name());
        try {
            final PushClient pushClient = new PushClient();
            final List<String> messages = messages(PushClient.class, UsageClient.class);
            onFx(() -> {
                pushClient.enable("sender");
                new UsageClient().enable();
                return null;
            });
            // The Handler stores getMessage, the pattern before its parameters are filled in, so
            // {0} stays in the text; the list must hold exactly these two warnings, in this order.
            assertEquals(List.of("Push Client is not supported on the current platform: {0}",
                    "Usage Client is not supported on the current platform: {0}"), messages);
            assertFalse(pushClient.isEnabled());
            // The billing client does not merely warn on desktop: its constructor throws.
            assertThrows(IllegalStateException.class, InAppBillingClient::new);
        } finally {
            System.setProperty(Platform.PLATFORM_PROPERTY, Platform.ANDROID.name());
        }
    }

    @Test
    void usageClientRegistersTheDeviceOnce() throws Exception {
        final UsageClient client = new UsageClient();
        // The StandInServer logger is hooked too, so the server's own registration message lands
        // in the same list as the client's.
        final List<String> messages = messages(UsageClient.class, StandInServer.class);
        onFx(() -> {
            client.enable();
            client.enable();
            return null;
        });
        // Two enable calls must log the registering message only once; the count is taken straight
        // after onFx, before the server's message is waited for.
        assertEquals(1, messages.stream().filter(m -> m.startsWith("Registering Device " + device)).count());
        waitFor(() -> messages.contains("Registered the usage of device " + device + " on ANDROID"));
    }

    @Test
    void inAppBillingClientGetsTheProductsFromTheServerAndNoOrderIsPaid() throws Exception {
        final InAppBillingClient client = new InAppBillingClient();
        onFx(() -> {
            client.registerProducts();
            return null;
        });
        // Products arrive after registerProducts has returned, so the list is polled until it is
        // non-empty before the ids are compared in order.
        waitFor(() -> !client.getProducts().isEmpty());
        assertEquals(List.of("elnonor.supporter", "elnonor.sponsor"),
                onFx(() -> client.getProducts().stream().map(Product::getId).collect(Collectors.toList())));
        // The billing service must be ready and must hold no product orders.
        assertTrue(onFx(() -> client.getService().readyProperty().get() && client.getProductOrders().isEmpty()));
    }

    @Test
    void billingInfoThatFailsToLoadLeavesNoProducts() throws Exception {
        server.stop();
        try {
            final InAppBillingClient client = new InAppBillingClient();
            final List<String> messages = messages(InAppBillingClient.class);
            onFx(() -> {
                client.registerProducts();
                return null;
            });
            // The logged failure marks the end of the attempt, so the empty-products check after
            // it is not made too early.
            waitFor(() -> messages.contains("Failed to retrieve in-app configuration from Gluon CloudLink."));
            assertTrue(onFx(() -> client.getProducts().isEmpty()));
        } finally {
            server = startServer();
        }
    }

    /**
     * @return the messages logged from now on by the classes
     */
    private static List<String> messages(Class<?>... classes) {
        final List<String> messages = new CopyOnWriteArrayList<>();
        final Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Stores the raw message, not a formatted one, so placeholders such as {0} stay in
                // the text.
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        for (Class<?> type : classes) {
            Logger.getLogger(type.getName()).addHandler(handler);
        }
        return messages;
    }
}
