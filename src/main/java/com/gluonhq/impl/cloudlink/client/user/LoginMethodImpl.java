/*
 * Holds one login method's type, URLs and image name. It builds the POST requests for password
 * login and sign-up, which go to the "user" host from the CloudLink configuration and carry the
 * application key and secret.
 */
package com.gluonhq.impl.cloudlink.client.user;

import com.gluonhq.cloudlink.client.user.LoginMethod;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;

import java.util.Optional;

/**
 * A login method as the user service lists it, filled from its JSON fields. Only a custom login
 * method has a property: "image", the name of the media shown on its button.
 */
public class LoginMethodImpl implements LoginMethod {

    private Type type;
    private String connectUrl;
    private String callbackUrl;
    private String image;

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public Optional<String> getProperty(String key) {
        // Any key other than "image" gives empty, and so does an image that was never set.
        return "image".equals(key) ? Optional.ofNullable(image) : Optional.empty();
    }

    @Override
    public String getConnectUrl() {
        return connectUrl;
    }

    @Override
    public String getCallbackUrl() {
        return callbackUrl;
    }

    @Override
    public RestClient getLoginUrl(String email, String password) {
        // Each call builds a new client, which sends email and password as form parameters to
        // /client/login.
        return createRestClient("/client/login")
                .formParam("email", email)
                .formParam("password", password);
    }

    @Override
    public RestClient getSignUpUrl(String name, String email, String password) {
        return createRestClient("/client/signup")
                .formParam("name", name)
                .formParam("email", email)
                .formParam("password", password);
    }

    /**
     * Reads the configuration on every call. The timeouts are in milliseconds: 60 s to read and 30
     * s to connect.
     */
    private static RestClient createRestClient(String path) {
        CloudLinkConfiguration cloudLinkConfiguration = CloudLinkConfiguration.get();
        return RestClient.create()
                .host(cloudLinkConfiguration.getHost("user"))
                .path(path)
                .method("POST")
                .readTimeout(60000)
                .connectTimeout(30000)
                .consumerKey(cloudLinkConfiguration.getApplicationKey())
                .consumerSecret(cloudLinkConfiguration.getApplicationSecret());
    }
}
