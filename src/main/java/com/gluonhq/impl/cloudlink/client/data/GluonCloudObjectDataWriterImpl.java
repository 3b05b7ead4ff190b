package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.data.OperationMode;
import com.gluonhq.cloudlink.client.user.User;
import com.gluonhq.cloudlink.client.user.UserClient;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.provider.ObjectDataRemover;
import com.gluonhq.connect.provider.ObjectDataWriter;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.connect.source.RestDataSource;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.PrivateStorage;
import com.gluonhq.impl.cloudlink.client.data.metadata.SerializationUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

import javax.json.JsonObject;

/**
 * Stores and removes a standalone object, or an element of the list named by the list identifier.
 * LOCAL_ONLY keeps standalone objects in their file in private storage, CLOUD_ONLY sends them to
 * the cloud, and CLOUD_FIRST does both. List elements are written locally by the list itself.
 * When a user client is set and nobody is signed in, the work waits for authentication and is
 * cancelled when it fails, as reads do.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class GluonCloudObjectDataWriterImpl<T> extends GluonCloudObjectDataReaderImpl<T> implements ObjectDataWriter<T>, ObjectDataRemover<T> {

    /**
     * What a store does with the object. Without a usage type the object is stored whether it
     * existed or not.
     */
    public enum UsageType {
        /**
         * The object is a new element of the list.
         */
        ADD_TO_LIST,
        /**
         * The object replaces one that exists; it is created only when alwaysCreate is set.
         */
        UPDATE
    }

    private final CloudLinkConfiguration cloudLinkConfiguration = CloudLinkConfiguration.get();

    private UsageType usageType;
    private boolean alwaysCreate;
    private String listIdentifier;

    public GluonCloudObjectDataWriterImpl(GluonObservableObjectImpl<T> observable, IncomingSseProcessor sseProcessor, OperationMode operationMode, UserClient userClient) {
        super(observable, sseProcessor, operationMode, userClient);
    }

    /**
     * A writer that only removes: the object to remove is given to removeObject.
     */
    public GluonCloudObjectDataWriterImpl(IncomingSseProcessor sseProcessor, OperationMode operationMode, UserClient userClient) {
        this(null, sseProcessor, operationMode, userClient);
    }

    public void setUsageType(UsageType usageType) {
        this.usageType = usageType;
    }

    public void setAlwaysCreate(boolean alwaysCreate) {
        this.alwaysCreate = alwaysCreate;
    }

    public void setListIdentifier(String listIdentifier) {
        this.listIdentifier = listIdentifier;
    }

    @Override
    public T writeObject(T object) throws IOException {
        if (userClient != null && !userClient.isAuthenticated()) {
            final FutureTask task = new FutureTask(WriteObjectCallable.create(this, object));
            Platform.runLater(WriteObjectRunnable.create(this, task));
            return (T) await(task);
        }
        return write(object);
    }

    @Override
    public void removeObject(GluonObservableObject<T> observable) throws IOException {
        if (userClient != null && !userClient.isAuthenticated()) {
            final FutureTask task = new FutureTask(RemoveObjectCallable.create(this, observable));
            Platform.runLater(RemoveObjectRunnable.create(this, task));
            await(task);
        } else {
            remove(observable);
        }
    }

    /**
     * A cancelled task is rethrown as it is, as the readers do.
     */
    private static Object await(FutureTask task) throws IOException {
        try {
            return task.get();
        } catch (CancellationException ce) {
            throw ce;
        } catch (Exception e) {
            throw new IOException("Exception while retrieving from future.", e);
        }
    }

    /**
     * Returns the object as passed in LOCAL_ONLY, and as the cloud stored it otherwise.
     */
    private T write(T object) throws IOException {
        final String payload = SerializationUtils.serializeToString(observable.getMetadata().serialize(object));
        if (operationMode != OperationMode.CLOUD_ONLY && listIdentifier == null) {
            localObjectDataWriter.storeObject(observable, payload, createFileDataSource());
        }
        if (operationMode == OperationMode.LOCAL_ONLY) {
            return object;
        }
        final boolean create = usageType != UsageType.UPDATE || alwaysCreate;
        return unmarshallObject(send(createRestDataSource("/client/storeObject", observable.getIdentifier(), payload, create)));
    }

    private void remove(GluonObservableObject<T> target) throws IOException {
        final String identifier = ((GluonObservableImpl<T>) target).getIdentifier();
        if (operationMode != OperationMode.CLOUD_ONLY && listIdentifier == null) {
            new File(PrivateStorage.get(), identifier).delete();
        }
        if (operationMode != OperationMode.LOCAL_ONLY) {
            send(createRestDataSource("/client/removeObject", identifier, null, false));
            if (listIdentifier == null) {
                sseProcessor.unregisterObject(identifier);
            }
        }
    }

    private JsonObject send(RestDataSource source) throws IOException {
        final JsonObject answer = readJsonObject(source);
        if (source.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
            throw new IOException("Request failed with status code: " + source.getResponseCode() + ".");
        }
        return answer;
    }

    /**
     * A store of a read-through object also registers it for the changes others make, as its
     * read does.
     */
    private RestDataSource createRestDataSource(String path, String identifier, String payload, boolean create) {
        final RestClient restClient = RestClient.create()
                .method("POST")
                .host(cloudLinkConfiguration.getHost("data"))
                .path(path)
                .readTimeout(60_000)
                .connectTimeout(30_000)
                .formParam("identifier", identifier)
                .formParam("listIdentifier", listIdentifier)
                .formParam("payload", payload)
                .formParam("alwaysCreate", String.valueOf(create))
                .header("accept-encoding", "gzip")
                .consumerKey(cloudLinkConfiguration.getApplicationKey())
                .consumerSecret(cloudLinkConfiguration.getApplicationSecret());

        if (payload != null && observable.isReadThrough()) {
            try {
                restClient.formParam("sseIdentifier", sseProcessor.getSseIdentifier());
            } catch (IOException ex) {
                Platform.runLater(ReportIOExceptionRunnable.create(this, ex));
            }
            sseProcessor.registerObject(observable);
        }
        return restClient.createRestDataSource();
    }

    static void reportException(GluonCloudObjectDataWriterImpl writer, IOException ex) {
        writer.observable.setException(ex);
        writer.observable.setState(ConnectState.FAILED);
    }

    static Object callWrite(GluonCloudObjectDataWriterImpl writer, Object object) throws Exception {
        return writer.write(object);
    }

    static void startTask(FutureTask task, User user) {
        final Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    static void cancelWriteTask(FutureTask task, String message) {
        task.cancel(true);
    }

    static void authenticateThenWrite(GluonCloudObjectDataWriterImpl writer, FutureTask task) {
        writer.userClient.authenticate(WriteObjectUserConsumer.create(task), WriteObjectAbortedConsumer.create(task));
    }

    static Object callRemove(GluonCloudObjectDataWriterImpl writer, GluonObservableObject observable) throws Exception {
        writer.remove(observable);
        return null;
    }

    static void startRemoveTask(FutureTask task, User user) {
        startTask(task, user);
    }

    static void cancelRemoveTask(FutureTask task, String message) {
        task.cancel(true);
    }

    static void authenticateThenRemove(GluonCloudObjectDataWriterImpl writer, FutureTask task) {
        writer.userClient.authenticate(RemoveObjectUserConsumer.create(task), RemoveObjectAbortedConsumer.create(task));
    }
}
