package com.gluonhq.cloudlink.client.media;

import com.gluonhq.connect.source.RestDataSource;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javafx.scene.image.Image;

/**
 * The MediaClient loads the media that is stored in the cloud for the application.
 */
public class MediaClient {

    private final CloudLinkConfiguration cloudLinkConfiguration = CloudLinkConfiguration.get();

    /**
     * Downloads an image.
     *
     * @param name the name of the media
     * @return the image
     * @throws IOException when the media can't be downloaded or is no image
     */
    public Image loadImage(String name) throws IOException {
        final RestDataSource restDataSource = RestClient.create()
                .host(cloudLinkConfiguration.getHost("media"))
                .path("/client/download")
                .method("GET")
                .queryParam("name", name)
                .readTimeout(60000)
                .connectTimeout(30000)
                .consumerKey(cloudLinkConfiguration.getApplicationKey())
                .consumerSecret(cloudLinkConfiguration.getApplicationSecret())
                .createRestDataSource();
        try (InputStream inputStream = restDataSource.getInputStream()) {
            if (restDataSource.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Failed to download media " + name + ": " + restDataSource.getResponseCode() + " "
                        + restDataSource.getResponseMessage());
            }
            final Image image = new Image(inputStream);
            if (image.isError()) {
                throw new IOException("Media " + name + " is no image.", image.getException());
            }
            return image;
        }
    }
}
