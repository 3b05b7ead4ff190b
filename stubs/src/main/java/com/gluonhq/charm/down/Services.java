/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the registry of the
 * platform services, with their desktop implementations.
 */
package com.gluonhq.charm.down;

import com.gluonhq.charm.down.plugins.ConnectivityService;
import com.gluonhq.charm.down.plugins.DeviceService;
import com.gluonhq.charm.down.plugins.DisplayService;
import com.gluonhq.charm.down.plugins.InAppBillingService;
import com.gluonhq.charm.down.plugins.PushNotificationsService;
import com.gluonhq.charm.down.plugins.RuntimeArgsService;
import com.gluonhq.charm.down.plugins.SettingsService;
import com.gluonhq.charm.down.plugins.StorageService;
import com.gluonhq.charm.down.plugins.desktop.DesktopConnectivityService;
import com.gluonhq.charm.down.plugins.desktop.DesktopDeviceService;
import com.gluonhq.charm.down.plugins.desktop.DesktopDisplayService;
import com.gluonhq.charm.down.plugins.desktop.DesktopRuntimeArgsService;
import com.gluonhq.charm.down.plugins.desktop.DesktopSettingsService;
import com.gluonhq.charm.down.plugins.desktop.DesktopStorageService;
import com.gluonhq.charm.down.plugins.mobile.MobileInAppBillingService;
import com.gluonhq.charm.down.plugins.mobile.MobilePushNotificationsService;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Gives access to the services of the platform. Each service is created once, on its first
 * request, and the same instance is returned afterwards. The desktop services serve every
 * platform; push notifications and in-app billing exist only when the platform is a phone.
 */
public final class Services {

    private static final Map<Class<?>, Supplier<?>> FACTORIES = new HashMap<>();
    private static final Map<Class<?>, Supplier<?>> MOBILE_FACTORIES = new HashMap<>();
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        FACTORIES.put(StorageService.class, DesktopStorageService::new);
        FACTORIES.put(SettingsService.class, DesktopSettingsService::new);
        FACTORIES.put(DeviceService.class, DesktopDeviceService::new);
        FACTORIES.put(DisplayService.class, DesktopDisplayService::new);
        FACTORIES.put(ConnectivityService.class, DesktopConnectivityService::new);
        FACTORIES.put(RuntimeArgsService.class, DesktopRuntimeArgsService::new);
        MOBILE_FACTORIES.put(PushNotificationsService.class, MobilePushNotificationsService::new);
        MOBILE_FACTORIES.put(InAppBillingService.class, MobileInAppBillingService::new);
    }

    private Services() {
    }

    /**
     * Returns the service of the given type.
     *
     * @param service the interface of the service
     * @param <T> the type of the service
     * @return the service, or an empty Optional when the platform does not offer it
     */
    public static <T> Optional<T> get(Class<T> service) {
        final Supplier<?> factory = Platform.getCurrent() == Platform.DESKTOP ? FACTORIES.get(service)
                : FACTORIES.getOrDefault(service, MOBILE_FACTORIES.get(service));
        if (factory == null) {
            return Optional.empty();
        }
        return Optional.of(service.cast(SERVICES.computeIfAbsent(service, s -> factory.get())));
    }
}
