/*
 * Starts a server under a changed secret property and checks that a remote function call against
 * it fails with status 401. The server is stopped in finally whatever the outcome.
 */
package com.gluonhq.cloudlink.client.data;

import com.elnonor.standin.StandInServer;
import com.gluonhq.cloudlink.client.data.RemoteFunctionTest.Fruit;
import com.gluonhq.connect.GluonObservableObject;

import org.junit.jupiter.api.Test;

import static com.elnonor.TestSupport.await;
import static com.elnonor.TestSupport.startServer;
import static com.gluonhq.connect.ConnectState.FAILED;
import static org.junit.jupiter.api.Assertions.assertEquals;

class CredentialsTest {

    @Test
    void serverRefusesAClientWithOtherCredentials() throws Exception {
        // Set before startServer, so the server starts with a secret other than the one the client
        // calls with.
        System.setProperty(StandInServer.SECRET_PROPERTY, "another secret");
        final StandInServer server = startServer();
        try {
            final GluonObservableObject<Fruit> fruit = await(() -> RemoteFunctionBuilder.create("fruit").param("name", "apple").object().call(Fruit.class), FAILED);
            // The failure reaches the caller only as the observable's exception, whose message
            // carries the status code.
            assertEquals("RemoteFunction failed with status code: 401.", fruit.getException().getMessage());
        } finally {
            server.stop();
        }
    }
}
