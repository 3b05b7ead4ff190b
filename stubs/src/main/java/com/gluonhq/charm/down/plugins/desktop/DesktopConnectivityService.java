/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the connectivity
 * service on the desktop.
 */
package com.gluonhq.charm.down.plugins.desktop;

import com.gluonhq.charm.down.plugins.ConnectivityService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;

/**
 * A desktop is taken to be connected until {@link #setConnected(boolean)} switches it off. With
 * the system property {@value #HOST_PROPERTY}, a host and port such as localhost:18080, it is
 * connected while that host takes connections, checked each second: stopping the server there
 * switches the connection off, starting it again switches it on.
 */
public class DesktopConnectivityService implements ConnectivityService {

    /**
     * The system property that names the host and port that the connection follows.
     */
    public static final String HOST_PROPERTY = "charm.down.connectivity.host";

    private final ReadOnlyBooleanWrapper connected = new ReadOnlyBooleanWrapper(true);

    public DesktopConnectivityService() {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null) {
            Thread checker = new Thread(() -> follow(host.substring(0, host.lastIndexOf(':')),
                    Integer.parseInt(host.substring(host.lastIndexOf(':') + 1))), "connectivity");
            checker.setDaemon(true);
            checker.start();
        }
    }

    private void follow(String host, int port) {
        while (true) {
            boolean reached;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), 1000);
                reached = true;
            } catch (IOException e) {
                reached = false;
            }
            final boolean value = reached;
            Platform.runLater(() -> setConnected(value));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public ReadOnlyBooleanProperty connectedProperty() {
        return connected.getReadOnlyProperty();
    }

    @Override
    public boolean isConnected() {
        return connected.get();
    }

    /**
     * Switches the connection on or off.
     *
     * @param value true for connected
     */
    public void setConnected(boolean value) {
        connected.set(value);
    }
}
