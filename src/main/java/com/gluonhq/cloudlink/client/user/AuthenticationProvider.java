package com.gluonhq.cloudlink.client.user;

import com.gluonhq.connect.GluonObservableList;

/**
 * Provides the {@link LoginMethod}s that are available for the app.
 */
public interface AuthenticationProvider {

    /**
     * Returns a list of the available {@link LoginMethod}s
     * @return a list of the available {@link LoginMethod}s
     */
    GluonObservableList<? extends LoginMethod> retrieveLoginMethods();
}
