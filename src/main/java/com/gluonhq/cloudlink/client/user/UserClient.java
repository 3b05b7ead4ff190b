package com.gluonhq.cloudlink.client.user;

import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.provider.DataProvider;
import com.gluonhq.connect.provider.ListDataReader;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.PrivateStorage;
import com.gluonhq.impl.cloudlink.client.user.AuthenticationViewFactory;
import com.gluonhq.impl.cloudlink.client.user.LoginMethodImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonReaderFactory;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;

/**
 * The UserClient can be used for authenticating the current user with an existing account of some remote provider,
 * and retrieving some basic user information.
 *
 * Implementations for different providers (Google, Facebook, etc) need to be included on the classpath to provide
 * a view that will be shown for authentication when calling {@link #authenticate(Consumer)} or
 * {@link #authenticate(Consumer, Consumer)}.
 */
public class UserClient {

    private static final Logger LOG = Logger.getLogger(UserClient.class.getName());

    /**
     * Both callbacks belong to the latest authenticate() call. A second call before the first
     * finishes replaces them, and they are cleared after either outcome.
     */
    private Consumer<String> failureConsumer;
    private Consumer<User> successConsumer;

    private final CloudLinkConfiguration cloudLinkConfiguration = CloudLinkConfiguration.get();

    private final JsonReaderFactory jsonReaderFactory = Json.createReaderFactory(null);
    private final JsonWriterFactory jsonWriterFactory = Json.createWriterFactory(null);

    private final ReadOnlyObjectWrapper<User> authenticatedUserProperty = new ReadOnlyObjectWrapper<>();
    private AuthenticationView authenticationView;

    /**
     * The stored user is restored first, so isAuthenticated() can be true before any
     * authenticate() call.
     */
    public UserClient() {
        User storedUser = retrieveUserFromStorage();
        if (storedUser != null) {
            authenticatedUserProperty.set(storedUser);
        }

        authenticationView = AuthenticationViewFactory.getAuthenticationView();
        // Login methods are fetched only when a view exists and credentials are valid. Otherwise
        // the view gets no provider from here.
        if (authenticationView != null && cloudLinkConfiguration.hasValidCredentials()) {
            final ListDataReader<LoginMethodImpl> listDataReader = RestClient.create()
                    .host(cloudLinkConfiguration.getHost("user"))
                    .path("/client/loginmethods/list")
                    .readTimeout(60000)
                    .connectTimeout(30000)
                    .consumerKey(cloudLinkConfiguration.getApplicationKey())
                    .consumerSecret(cloudLinkConfiguration.getApplicationSecret())
                    .createListDataReader(LoginMethodImpl.class);
            final GluonObservableList<LoginMethodImpl> loginMethods = DataProvider.retrieveList(listDataReader);
            // The list is fetched once, and the provider returns the same list on every call.
            authenticationView.setAuthenticationProvider(() -> loginMethods);
        }
    }

    /**
     * Check if user is authenticated
     * @return true if user is already authenticated
     */
    public boolean isAuthenticated() {
        return authenticatedUserProperty.get() != null;
    }

    /**
     * Retrieve the authenticated user
     * @return the authenticated user
     */
    public User getAuthenticatedUser() {
        return authenticatedUserProperty.get();
    }

    /**
     * Returns the authenticated user property
     * @return the authenticated user property
     */
    public ReadOnlyObjectProperty<User> authenticatedUserProperty() {
        return authenticatedUserProperty.getReadOnlyProperty();
    }

    /**
     * Authenticate user with a successConsumer callback invoked when the authentication process finished
     * successfully.
     *
     * @param successConsumer the callback method on successful authentication, can be null.
     */
    public void authenticate(Consumer<User> successConsumer) {
        authenticate(successConsumer, null);
    }

    /**
     * Authenticate user with a successConsumer callback invoked when the authentication process finished
     * successfully, and a potential failureConsumer callback invoked when the authentication process fails.
     *
     * @param successConsumer the callback method on successful authentication, can be null.
     * @param failureConsumer the callback method on failed authentication, can be null.
     */
    public void authenticate(Consumer<User> successConsumer, Consumer<String> failureConsumer) {
        this.successConsumer = successConsumer;
        this.failureConsumer = failureConsumer;

        // A restored or earlier user skips the view, and the success callback gets that user at
        // once.
        if (isAuthenticated()) {
            acceptAuthentication();
        } else if (authenticationView != null) {
            authenticationView.authenticate(new GlistenAuthenticator());
        } else {
            // With no view, the success callback still runs, but with a null user, since no one is
            // authenticated here.
            LOG.log(Level.WARNING, "No implementation for AuthenticationView was provided, skipping authentication!");
            acceptAuthentication();
        }
    }

    /**
     * Sets the authenticated user to null and removes the user information from the device storage.
     */
    public void signOut() {
        if (isAuthenticated()) {
            authenticatedUserProperty.set(null);
            removeUserFromStorage();
        }
    }

    private void setAuthenticatedUser(User user) {
        authenticatedUserProperty.set(user);
    }

    /**
     * Clearing both consumers in finally means each authenticate() call fires at most one
     * callback. Exceptions thrown by the callback are logged, not passed on.
     */
    private void acceptAuthentication() {
        LOG.log(Level.FINE, "A user was authorized, calling success consumer.");
        try {
            if (successConsumer != null) {
                successConsumer.accept(getAuthenticatedUser());
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, null, e);
        } finally {
            successConsumer = null;
            failureConsumer = null;
        }
    }

    private void abortAuthentication(String message) {
        LOG.log(Level.FINE, "User authorization process was aborted, calling abort consumer.");
        try {
            if (failureConsumer != null) {
                failureConsumer.accept(message);
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, null, e);
        } finally {
            successConsumer = null;
            failureConsumer = null;
        }
    }

    /**
     * Returns null only when the file is absent or cannot be opened. Malformed JSON or an unknown
     * loginMethod name throws out of the constructor.
     */
    private User retrieveUserFromStorage() {
        final File privateStorage = PrivateStorage.get();
        LOG.log(Level.INFO, "Retrieving user from private storage at {0}", privateStorage);
        final File userInfo = new File(privateStorage, "userInfo");
        if (userInfo.exists()) {
            try (JsonReader reader = jsonReaderFactory.createReader(new FileInputStream(userInfo))) {
                final JsonObject jsonObject = reader.readObject();
                return UserUtil.fromJson(jsonObject);
            } catch (FileNotFoundException ex) {
                LOG.log(Level.SEVERE, null, ex);
            }
        }
        return null;
    }

    private void storeUserInStorage(User user) {
        final File privateStorage = PrivateStorage.get();
        LOG.log(Level.INFO, "Storing user in private storage at {0}", privateStorage);
        final File userInfo = new File(privateStorage, "userInfo");

        final JsonObject jsonUser = UserUtil.toJson(user);
        LOG.log(Level.INFO, "User to store: {0}", jsonUser);

        // Overwrites any earlier user file. Open failures are only logged, so the user is then not
        // restored on the next start.
        try (JsonWriter writer = jsonWriterFactory.createWriter(new FileOutputStream(userInfo))) {
            writer.writeObject(jsonUser);
        } catch (FileNotFoundException ex) {
            LOG.log(Level.SEVERE, null, ex);
        }
    }

    private void removeUserFromStorage() {
        final File privateStorage = PrivateStorage.get();
        final File userInfo = new File(privateStorage, "userInfo");
        if (userInfo.exists()) {
            // The in-memory user is already null by this point. If the delete fails, the next
            // UserClient restores the old user from disk.
            if (!userInfo.delete()) {
                LOG.log(Level.WARNING, "Could not remove user info from device.");
            }
        }
    }

    private class GlistenAuthenticator implements Authenticator {

        /**
         * failed and aborted both go to the failure callback. Only the log level differs.
         */
        @Override
        public void failed(String message) {
            LOG.log(Level.WARNING, "Connect failed with unknown reason: " + message);
            abortAuthentication(message);
        }

        @Override
        public void aborted(String reason) {
            LOG.log(Level.INFO, "User cancelled connect. Reason : " + reason);
            abortAuthentication(reason);
        }

        /**
         * This only records the user. Callbacks wait for finished().
         */
        @Override
        public void connected(User user) {
            LOG.log(Level.INFO, "User fetched successfully");
            setAuthenticatedUser(user);
        }

        @Override
        public void finished() {
            // If no user was connected, no callback fires and the consumers stay set until the
            // next authenticate() call.
            final User user = getAuthenticatedUser();
            if (user != null) {
                // The callback runs before the user is written, so it does not depend on storage
                // succeeding.
                acceptAuthentication();
                storeUserInStorage(user);
            }
        }
    }
}
