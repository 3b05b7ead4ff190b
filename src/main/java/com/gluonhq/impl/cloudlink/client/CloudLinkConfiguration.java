/*
 * Loads the client's connection settings once, from a JSON resource at the classpath root, into a
 * single shared instance that get() returns. The constructor reads an optional host and an
 * optional credentials object, falls back to a built-in default host, and records whether the
 * resource was absent. Callers then build service URLs with getHost(service) and check the key and
 * secret with validateCredentials. A missing resource is tolerated and only logged, while a
 * resource that is present but lacks credentials makes validation throw.
 */
package com.gluonhq.impl.cloudlink.client;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class CloudLinkConfiguration {

    private static final String DEFAULT_HOST = "https://cloud.gluonhq.com/3";
    private static final String INVALID_CREDENTIALS_MSG =
            "Invalid CloudLink configuration detected. " +
            "Please verify that you have correctly added your Gluon CloudLink Application configuration file at " +
            "src/main/resources/gluoncloudlink_config.json. " +
            "The correct configuration file can be downloaded from the Gluon Dashboard at https://gluon.io";

    private static final Logger LOG = Logger.getLogger(CloudLinkConfiguration.class.getName());

    /**
     * Created eagerly during class initialization, so the resource is read exactly once per class
     * loader, and a parse error here surfaces from the static initializer rather than from get().
     */
    private static final CloudLinkConfiguration configuration = new CloudLinkConfiguration();

    private String host;
    private String applicationKey;
    private String applicationSecret;

    /**
     * True only when the resource could not be found; validateCredentials uses it to tell a
     * tolerated missing file, with local fallback, from a file that is present but incomplete.
     */
    private boolean configFileMissing;

    public static CloudLinkConfiguration get() {
        return configuration;
    }

    private CloudLinkConfiguration() {
        InputStream gluonCloudLinkConfig = CloudLinkConfiguration.class.getResourceAsStream("/gluoncloudlink_config.json");
        if (gluonCloudLinkConfig != null) {
            try (JsonReader reader = Json.createReader(gluonCloudLinkConfig);){
                JsonObject jsonCloudLinkConfiguration = reader.readObject();
                if (jsonCloudLinkConfiguration.containsKey("host")) {
                    host = jsonCloudLinkConfiguration.getString("host");
                }
                if (jsonCloudLinkConfiguration.containsKey("gluonCredentials")) {
                    JsonObject jsonCredentials = jsonCloudLinkConfiguration.getJsonObject("gluonCredentials");
                    // Once "gluonCredentials" exists, both keys must be present strings:
                    // javax.json getString throws for a missing or non-string entry, so
                    // construction fails instead of leaving the fields null.
                    applicationKey = jsonCredentials.getString("applicationKey");
                    applicationSecret = jsonCredentials.getString("applicationSecret");
                }
            }
        } else {
            configFileMissing = true;
            LOG.log(Level.SEVERE, "Cloudlink config file not found. Fallback to local files");
        }
        // Host is still null here when the resource is missing or has no "host" key.
        if (host == null) {
            host = DEFAULT_HOST;
        }

        LOG.log(Level.INFO, "Using Gluon CloudLink host " + host + " for Application " + applicationKey);
    }

    public String getHost() {
        return host;
    }

    /**
     * Normalizes the service to exactly one leading slash and strips one trailing slash, e.g.
     * "data/" and "/data" both give host + "/data"; only one trailing slash is removed, so
     * "data//" gives host + "/data/".
     */
    public String getHost(String service) {
        if (service == null)
            throw new NullPointerException("service can not be null");

        String actualService = service;
        String slash = "/";
        if (actualService.endsWith(slash))
            actualService = actualService.substring(0, actualService.length() - slash.length());
        if (!actualService.startsWith(slash))
            actualService = slash + actualService;

        return host + actualService;
    }

    /**
     * Throws only when the config file was found but key or secret is null; with no file it just
     * logs, so callers keep running against local storage.
     */
    public void validateCredentials() {
        if (!hasValidCredentials()) {
            if (!configFileMissing) {
                throw new IllegalStateException(INVALID_CREDENTIALS_MSG);
            } else {
                LOG.log(Level.SEVERE, INVALID_CREDENTIALS_MSG + ". Falling back to local files");
            }
        }
    }

    public boolean hasValidCredentials() {
        // Checks presence only; empty strings count as valid.
        return applicationKey != null && applicationSecret != null;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getApplicationSecret() {
        return applicationSecret;
    }

    public boolean isConfigFileMissing() {
        return configFileMissing;
    }
}
