package com.gluonhq.cloudlink.client.push;

import com.gluonhq.charm.down.Platform;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.DeviceService;
import com.gluonhq.charm.down.plugins.PushNotificationsService;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.provider.DataProvider;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.push.DeviceToken;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;

/**
 * The {@literal Push Client} is used to interact with the {@link PushNotificationsService} and the Gluon CloudLink
 * {@literal Push service} to enable push notifications.
 */
public class PushClient {
    
    private static final Logger LOG = Logger.getLogger(PushClient.class.getName());

    /**
     * Supported platforms: Android, iOS
     */
    private static final EnumSet<Platform> supportedPlatforms = EnumSet.of(Platform.ANDROID, Platform.IOS);

    /**
     * The enabled flag. It is set to {@code true} once the device has been registered for push notifications.
     */
    private ReadOnlyBooleanWrapper enabled = new ReadOnlyBooleanWrapper(false);
    
    /**
     * Mutually exclusive flag, to ensure that the device's registration is sent once at a time; it is
     * cleared when the registration fails, so that a later call to {@link #enable(String)} sends it again.
     */
    private final AtomicBoolean registrationSent = new AtomicBoolean();

    /**
     * Registers the device for push notifications at the CloudLink {@literal Push service}.
     * The method delegates to {@link PushNotificationsService#register(String)}.
     * Once the device has been successfully registered, method {@link #isEnabled()} will return {@code true}.
     *
     * @param gcmSenderId the sender id that is passed to {@link PushNotificationsService#register(String)}
     * @throws IllegalStateException
     *     if the Charm Down Push Notifications Service is not available.
     *
     * @see PushNotificationsService#register(String)
     * @see #isEnabled()
     * @see #enabledProperty()
     */
    public void enable(String gcmSenderId) {
        // enabled turns true only after the server has accepted the device token, not when
        // register() returns. Calls made before that point run the registration steps again.
        if (!isEnabled()) {
            // Allow to initiate push registration on supported platforms only
            if (supportedPlatforms.contains(Platform.getCurrent())) {
                // The service lookup happens only on a supported platform. On any other platform
                // the call just logs a warning and does not throw.
                PushNotificationsService pushNotificationsService = Services.get(PushNotificationsService.class)
                                                                            .orElseThrow(() -> new IllegalStateException("Charm Down Push "
                                                                                + "Notifications Service is not available. Please make sure that the"
                                                                                + " 'push-notifications' plugin is configured in the jfxmobile -> downConfig -> plugins section"
                                                                                + " in the build.gradle file of your Gluon Mobile project."));

                CloudLinkConfiguration cloudLinkConfiguration = CloudLinkConfiguration.get();
                // This runs before the listener is attached and before register() is called, so if
                // it throws, nothing has been attached and no registration is started.
                cloudLinkConfiguration.validateCredentials();
                
                // The listener is attached before register() is called so that a token delivered
                // during registration is still seen. Each call made while not yet enabled attaches
                // another listener, but registerDeviceToken sends no request while one is pending.
                pushNotificationsService.tokenProperty().addListener((value, oldValue, newValue) -> {
                    // A null token is skipped and does not use up the one-time registration, so a
                    // later non-null token can still register the device.
                    if (newValue != null) {
                        registerDeviceToken(newValue);
                    }
                });
                
                pushNotificationsService.register(gcmSenderId);
                // A token that was already there fires no change, so after a failed registration it
                // is sent again from here.
                if (pushNotificationsService.tokenProperty().get() != null) {
                    registerDeviceToken(pushNotificationsService.tokenProperty().get());
                }
            } else {
                // enabled stays false here, so any later subscribe or unsubscribe call throws
                // IllegalStateException.
                LOG.log(Level.WARNING, "Push Client is not supported on the current platform: {0}", Platform.getCurrent());
            }
        }
    }
    
    /**
     * True if the {@link #enable(String)} method has been called, and was successful, during the current application's runtime.
     * By default it is set to {@literal false}.
     * Use method {@link #enabledProperty()} to register a listener. It will be called once push registration
     * has been successfully completed.
     *
     * @return If the {@link #enable(String)} method has been called, and was successful, during the
     *         current application's runtime. Otherwise, it will return {@code false}.
     *
     * @see #enable(String)
     * @see #enabledProperty()
     */
    public boolean isEnabled() {
        return enabled.get();
    }

    /**
     * The {@code ReadOnlyBooleanProperty} that holds the current state of {@link #enable(String)}, which is
     * {@code false}, if push registration has not yet been completed. Otherwise, this property is {@code true}.
     * Use method {@link #isEnabled()} to manually check the state at any later point.
     *
     * @return The state of {@link #enable(String)}
     *
     * @see #isEnabled()
     * @see #enable(String)
     */
    public ReadOnlyBooleanProperty enabledProperty() {
        // Callers get a read-only view, so only this class can change the enabled state.
        return enabled.getReadOnlyProperty();
    }

    /**
     * Subscribes the device to the given {@code topic} at the Gluon CloudLink {@literal Push service}.
     * Method {@link #enable(String)} must be called before calling this method, and has been successful during the
     * current application's runtime.
     *
     * <p>Returns a {@code GluonObservableObject<TopicSubscription>} and can be observed for completion and failure.
     *
     * @param topic The topic {@link String}.
     * @return The {@link TopicSubscription} in a wrapped {@link GluonObservableObject}
     *
     * @throws IllegalStateException
     *     if {@link #enable(String)} has not sucessfully been called.
     *
     * @see #enable(String)
     * @see #enabledProperty()
     */
    public GluonObservableObject<TopicSubscription> subscribe(String topic) throws IllegalStateException {
        // This is the same check as in unsubscribe. The device must already be registered with the
        // server, not just have had enable() called.
        if (!isEnabled()) {
            throw new IllegalStateException("The device is not yet registered. "
                    + "Please call PushClient.enable() first, before (un)subscribing topics.");
        }

        GluonObservableObject<TopicSubscription> topicSubscription;
        // Allow to initiate registration on supported platforms only
        if (supportedPlatforms.contains(Platform.getCurrent())) {
            // The DeviceService UUID is the deviceIdentifier the server saw at registration, and
            // the topic is bound to that identifier.
            DeviceService deviceService = Services.get(DeviceService.class)
                                                  .orElseThrow(() -> new IllegalStateException("Charm Down Device Service "
                                                  + "is not available. Please make sure that the 'device' plugin is configured "
                                                  + "in the jfxmobile -> downConfig -> plugins section in the build.gradle file "
                                                  + "of your Gluon Mobile project."));

            CloudLinkConfiguration cloudLinkConfiguration = CloudLinkConfiguration.get();

            // Register device for topic
            RestClient client = RestClient.create()
                                          .host(cloudLinkConfiguration.getHost("push"))
                                          .path("/client/subscribe")
                                          .method("POST")
                                          .readTimeout(30000)
                                          .connectTimeout(60000)
                                          .formParam("deviceIdentifier", deviceService.getUuid())
                                          .formParam("topic", topic)
                                          .consumerKey(cloudLinkConfiguration.getApplicationKey())
                                          .consumerSecret(cloudLinkConfiguration.getApplicationSecret());

            // retrieveObject creates and returns the observable itself, whereas unsubscribe has to
            // pass in an object it created first.
            topicSubscription = DataProvider.retrieveObject(client.createObjectDataReader(TopicSubscription.class));
            topicSubscription.setOnFailed(event -> {
                LOG.log(Level.WARNING, "Failed to register device for topic " + topic + ".", event.getSource().getException());
            });
            // get() is read only in the success handler, where the TopicSubscription returned by
            // the server is available.
            topicSubscription.setOnSucceeded(event ->
                    LOG.log(Level.INFO, "Successfully subscribed device "
                            + topicSubscription.get().getDeviceIdentifier()
                            + " to topic " + topicSubscription.get().getTopic()));
        } else {
            // Return a failed GluonObservableObject on unsupported platforms.
            topicSubscription = new GluonObservableObject<>();
            // No request is made on an unsupported platform. The object is returned already in the
            // FAILED state with its exception set.
            topicSubscription.setState(ConnectState.FAILED);
            String s = "Push Client is not supported on the current platform: " + Platform.getCurrent();
            topicSubscription.setException(new IllegalStateException(s));
        }
        return topicSubscription;
    }

    /**
     * Un-Subscribes the device from the given {@code topic} at the Gluon CloudLink {@literal Push service}.
     * Method {@link #enable(String)} must be called before calling this method, and has been successful during the
     * current application's runtime.
     *
     * <p>Returns a {@code GluonObservableObject<Void>} and can be observed for completion and failure.
     *
     * @param topic The topic {@link String}.
     * @return An empty {@link GluonObservableObject}. This object can be observed, and the
     *          {@code onFailed} handler will contain a failure reason if there was a problem.
     *
     * @throws IllegalStateException
     *     if {@link #enable(String)} has not sucessfully been called.
     *
     * @see #enable(String)
     * @see #enabledProperty()
     */
    public GluonObservableObject<Void> unsubscribe(String topic) throws IllegalStateException {
        if (!isEnabled()) {
            throw new IllegalStateException("The device is not yet registered. "
                    + "Please call PushClient.enable() first, before (un)subscribing topics.");
        }

        // The response object is created up front because removeObject fills an object supplied by
        // the caller instead of returning a new one.
        final GluonObservableObject<Void> unsubscribeResponse = new GluonObservableObject<>();

        // Allow to initiate registration on supported platforms only
        if (supportedPlatforms.contains(Platform.getCurrent())) {
            DeviceService deviceService = Services.get(DeviceService.class)
                                                  .orElseThrow(() -> new IllegalStateException("Charm Down Device Service "
                                                  + "is not available. Please make sure that the 'device' plugin is configured "
                                                  + "in the jfxmobile -> downConfig -> plugins section in the build.gradle file "
                                                  + "of your Gluon Mobile project."));

            CloudLinkConfiguration cloudLinkConfiguration = CloudLinkConfiguration.get();

            // Unregister device for topic
            RestClient client = RestClient.create()
                                          .host(cloudLinkConfiguration.getHost("push"))
                                          .path("/client/unsubscribe")
                                          .method("POST")
                                          .readTimeout(30000)
                                          .connectTimeout(60000)
                                          .formParam("deviceIdentifier", deviceService.getUuid())
                                          .formParam("topic", topic)
                                          .consumerKey(cloudLinkConfiguration.getApplicationKey())
                                          .consumerSecret(cloudLinkConfiguration.getApplicationSecret());
            // The Void type means no response body is read, so success can only be seen through
            // the object's state.
            DataProvider.removeObject(unsubscribeResponse, client.createObjectDataRemover(Void.class));
            unsubscribeResponse.setOnFailed((event) -> {
                LOG.log(Level.WARNING, "Failed to unregister device from topic " + topic + ".", event.getSource().getException());
            });
            unsubscribeResponse.setOnSucceeded(event -> {
                // The UUID is read from the service again because the Void response carries no
                // device identifier.
                LOG.log(Level.INFO, "Successfully unsubscribed device " + deviceService.getUuid()
                        + " from topic " + topic);
            });
        } else {
            // Return a failed GluonObservableObject on unsupported platforms.
            unsubscribeResponse.setState(ConnectState.FAILED);
            String s = "Push Client is not supported on the current platform: " + Platform.getCurrent();
            unsubscribeResponse.setException(new IllegalStateException(s));
        }
        return unsubscribeResponse;
    }

    /**
     * A simple method to register the {@code deviceToken} received from the {@code PushNotificationsService} against
     * Gluon CloudLink. The registration is only sent on the first call; any following calls are ignored,
     * unless the registration failed.
     * @param deviceToken The deviceToken received from the {@code PushNotificationsService}
     */
    private void registerDeviceToken(String deviceToken) {
        // Allow this method to be entered once, and again after a failure. Otherwise return.
        if (registrationSent.compareAndSet(false, true)) {

            DeviceService deviceService = Services.get(DeviceService.class)
                                                  .orElseThrow(() -> new IllegalStateException("Charm Down Device Service "
                                                  + "is not available. Please make sure that the 'device' plugin is configured "
                                                  + "in the jfxmobile -> downConfig -> plugins section in the build.gradle file of your "
                                                  + "Gluon Mobile project."));

            CloudLinkConfiguration cloudLinkConfiguration = CloudLinkConfiguration.get();

            // Register device at Gluon Rest API
            LOG.log(Level.INFO, "Registering Device Token " + deviceToken + " for device " + deviceService.getUuid() + " at Gluon CloudLink.");
            // The deviceIdentifier sent here must be the same UUID that subscribe and unsubscribe
            // send later, so the server can match topics to this registration. The platform
            // parameter is the enum name, for example "ANDROID" or "IOS".
            RestClient client = RestClient.create()
                                          .host(cloudLinkConfiguration.getHost("push"))
                                          .path("/client/register")
                                          .method("POST")
                                          .readTimeout(30000)
                                          .connectTimeout(60000)
                                          .formParam("deviceIdentifier", deviceService.getUuid())
                                          .formParam("deviceToken", deviceToken)
                                          .formParam("platform", Platform.getCurrent().name())
                                          .consumerKey(cloudLinkConfiguration.getApplicationKey())
                                          .consumerSecret(cloudLinkConfiguration.getApplicationSecret());
            // Only the success or failure of this request matters here. The returned DeviceToken
            // is not read.
            GluonObservableObject<DeviceToken> gluonDeviceToken = DataProvider.retrieveObject(client.createObjectDataReader(DeviceToken.class));
            gluonDeviceToken.setOnFailed(event -> {
                LOG.log(Level.WARNING, "Failed to register device for push notifications.", event.getSource().getException());
                registrationSent.set(false);
            });
            gluonDeviceToken.setOnSucceeded(event -> {
                // This is the only place enabled becomes true. It is what lets subscribe and
                // unsubscribe proceed, and it fires any listeners on enabledProperty().
                this.enabled.set(true);
            });
        }
    }
}
