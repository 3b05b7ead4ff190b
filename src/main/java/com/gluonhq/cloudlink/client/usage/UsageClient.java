package com.gluonhq.cloudlink.client.usage;

import com.gluonhq.charm.down.Platform;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.DeviceService;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.provider.DataProvider;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.usage.Device;

import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The UsageClient can be used for registering the usage of the current app, so we keep track of
 * every device using this app.
 *
 */
public class UsageClient {

    private static final Logger LOG = Logger.getLogger(UsageClient.class.getName());
    private static final EnumSet<Platform> supportedPlatforms = EnumSet.of(Platform.ANDROID, Platform.IOS);

    /**
     * Set once per instance and never reset, so each UsageClient sends at most one registration. A
     * failed request is not retried by calling enable() again.
     */
    private final AtomicBoolean registrationSent = new AtomicBoolean();

    /**
     * Enabling the UsageClient sends a registration to CloudLink, including these platform properties:
     *  <ul>
     *    <li> <b>deviceIdentifier</b>: A device unique identifier (e.g. uuid)</li>
     *    <li> <b>platform</b>: The platform name (ANDROID, IOS, etc.)</li>
     *    <li> <b>platformModel</b>: The platform model (e.g. motorola razr 4G)</li>
     *    <li> <b>platformString</b>: A string including platform information
     *        (e.g. [Linux/Dalvik/JVM] Linux Android/5.1.1)</li>
     *    <li> <b>platformVersion</b>: The OS API Level version (e.g. 22)</li>
     *    <li> <b>locale</b>: The default locale (e.g. en_US)</li>
     *  </ul>
     *
     * This method needs to be called only once during the lifetime of the app (Call it on the start() method of your
     * GluonApplication class).
     *
     * Currently only Android and iOS platforms are supported and the {@code device} plugin should be included in the
     * {@code build.gradle} of your application:
     * <pre>{@code
     * jfxmobile {
     *     ...
     *     downConfig {
     *         plugins 'charm.down.device'
     *     }
     * }
     * }</pre>
     *
     * @throws IllegalStateException when the Down Device Service can not be found
     */
    public void enable() {
        // Unsupported platforms only log a warning. No exception is thrown and nothing is sent.
        if (supportedPlatforms.contains(Platform.getCurrent())) {
            // The lookup runs before the once-only check, so a missing device plugin throws on
            // every call, not just the first.
            final DeviceService deviceService = Services.get(DeviceService.class)
                    .orElseThrow(() -> new IllegalStateException("Charm Down Device Service is not available. " +
                            "Please make sure that the 'device' plugin is configured in the jfxmobile -> downConfig " +
                            "-> plugins section in the build.gradle file of your Gluon Mobile project."));

            final CloudLinkConfiguration cloudLinkConfiguration = CloudLinkConfiguration.get();
            // This runs before the flag is set, so if it throws, the flag stays false and a later
            // enable() can still register.
            cloudLinkConfiguration.validateCredentials();

            // compareAndSet lets only one caller through, even when enable() is called
            // concurrently.
            if (registrationSent.compareAndSet(false, true)) {
                LOG.log(Level.INFO, "Registering Device " + deviceService.getUuid() + " at Gluon CloudLink.");
                // Timeouts are in milliseconds: 30 s to read, 60 s to connect.
                final RestClient client = RestClient.create()
                        .host(cloudLinkConfiguration.getHost("usage"))
                        .path("/client/register")
                        .method("POST")
                        .readTimeout(30000)
                        .connectTimeout(60000)
                        .formParam("deviceIdentifier", deviceService.getUuid())
                        .formParam("platform", Platform.getCurrent().name())
                        .formParam("platformModel", deviceService.getModel())
                        .formParam("platformString", deviceService.getPlatform())
                        .formParam("platformVersion", deviceService.getVersion())
                        .formParam("locale", Locale.getDefault().toString())
                        .consumerKey(cloudLinkConfiguration.getApplicationKey())
                        .consumerSecret(cloudLinkConfiguration.getApplicationSecret());

                // The result is never read. Failures are only logged, and nothing reports success
                // to the caller.
                final GluonObservableObject<Device> notification =
                        DataProvider.retrieveObject(client.createObjectDataReader(Device.class));
                notification.setOnFailed(event -> LOG.log(Level.WARNING, "Failed to register device.",
                        event.getSource().getException()));
            }
        } else {
            LOG.log(Level.WARNING, "Usage Client is not supported on the current platform: {0}",
                    Platform.getCurrent());
        }
    }

}
