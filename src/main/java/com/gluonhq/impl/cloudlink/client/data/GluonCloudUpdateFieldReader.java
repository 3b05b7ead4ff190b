/*
 * Pushes one changed field of an object to the cloud, to the locally stored copy, or to both, as
 * the operation mode decides, and yields no value. One constructor serves an object held in a
 * list, taking the list's identifier and metadata. The other serves a standalone observable object
 * and leaves the list identifier null. readObject picks the path. The cloud path posts only the
 * serialized field as form parameters and discards the response. The local path rewrites the whole
 * serialized object in its file in private storage. CLOUD_FIRST runs the local path and then the
 * cloud path. Every IOException is logged at WARNING and not rethrown.
 */
package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.data.OperationMode;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.provider.ObjectDataReader;
import com.gluonhq.connect.source.FileDataSource;
import com.gluonhq.connect.source.IODataSource;
import com.gluonhq.connect.source.RestDataSource;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.PrivateStorage;
import com.gluonhq.impl.cloudlink.client.data.metadata.ConnectMetadata;
import com.gluonhq.impl.cloudlink.client.data.metadata.SerializationUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonBuilderFactory;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonReaderFactory;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;

public class GluonCloudUpdateFieldReader<T> implements ObjectDataReader<Void> {

    private final static Logger LOGGER = Logger.getLogger(GluonCloudUpdateFieldReader.class.getName());

    private final static JsonBuilderFactory builderFactory = Json.createBuilderFactory(null);
    private final static JsonReaderFactory readerFactory = Json.createReaderFactory(null);
    private final static JsonWriterFactory writerFactory = Json.createWriterFactory(null);

    private final String fieldName;
    private final String objectIdentifier;
    private final T object;
    /**
     * Null means standalone-object mode. This changes both the form parameters sent and which
     * local file is rewritten, and how.
     */
    private final String listIdentifier;
    private final ConnectMetadata<T> metadata;
    private final OperationMode operationMode;

    /**
     * Looked up once per instance. It supplies the host, application key and secret for the REST
     * request.
     */
    private CloudLinkConfiguration cloudLinkConfiguration = CloudLinkConfiguration.get();

    /**
     * The object and its identifier come from the caller. The list supplies only its own
     * identifier and the metadata used to serialize the object.
     */
    public GluonCloudUpdateFieldReader(String fieldName, GluonObservableListImpl<T> list, T object, String objectIdentifier, OperationMode operationMode) {
        this.fieldName = fieldName;
        this.objectIdentifier = objectIdentifier;
        this.object = object;
        this.listIdentifier = list.getIdentifier();
        this.metadata = list.getMetadata();
        this.operationMode = operationMode;
    }

    /**
     * The identifier and the current value are captured here, so a value set on the observable
     * after construction is not what gets written.
     */
    public GluonCloudUpdateFieldReader(String fieldName, GluonObservableObjectImpl<T> object, OperationMode operationMode) {
        this.fieldName = fieldName;
        this.objectIdentifier = object.getIdentifier();
        this.object = object.get();
        this.listIdentifier = null;
        this.metadata = object.getMetadata();
        this.operationMode = operationMode;
    }

    @Override
    public GluonObservableObject<Void> newGluonObservableObject() {
        return new GluonObservableObject<>();
    }

    private IODataSource createRestDataSource() {
        RestDataSource source = new RestDataSource();
        source.setHost(cloudLinkConfiguration.getHost("data"));
        source.setConsumerKey(cloudLinkConfiguration.getApplicationKey());
        source.setConsumerSecret(cloudLinkConfiguration.getApplicationSecret());
        source.setMethod("POST");
        source.setPath("/client/updateField");
        // For example, objectIdentifier "abc" and fieldName "name" give "abc/name".
        String fieldIdentifier = objectIdentifier + "/" + fieldName;
        source.addFormParam("identifier", fieldIdentifier);
        source.addFormParam("objectIdentifier", objectIdentifier);
        if (listIdentifier != null) {
            source.addFormParam("listIdentifier", listIdentifier);
        }
        // Only the named field is serialized here, whereas the local update writes the whole
        // object.
        source.addFormParam("target", SerializationUtils.serializeToString(metadata.serializeField(fieldName, object)));
        source.addHeader("accept-encoding", "gzip");
        return source;
    }

    /**
     * Picks the list's file when a list identifier is set, otherwise the object's own file.
     * Returns null when that file does not exist, so callers skip the local update rather than
     * create a file.
     */
    private IODataSource createLocalDataSource() {
        if (listIdentifier != null) {
            File listContent = new File(PrivateStorage.get(), listIdentifier);
            if (listContent.exists()) {
                return new FileDataSource(listContent);
            }
        } else {
            File objectContent = new File(PrivateStorage.get(), objectIdentifier);
            if (objectContent.exists()) {
                return new FileDataSource(objectContent);
            }
        }
        return null;
    }

    @Override
    public Void readObject() {
        // A mode matched by no case does nothing, and null is still returned.
        switch (operationMode) {
            case CLOUD_ONLY:
                // The response stream is opened and closed without being read. Only an IOException
                // is caught, and it is only logged.
                try (final InputStream inputStream = createRestDataSource().getInputStream()) {
                    LOGGER.log(Level.FINE, "Ignoring response from input source.");
                    // IGNORE
                } catch (IOException ex) {
                    LOGGER.log(Level.WARNING, "Exception while reading input stream.", ex);
                }
                break;
            case LOCAL_ONLY: {
                IODataSource source = createLocalDataSource();
                if (source != null) {
                    updateLocalObject(source);
                }
                break;
            }
            case CLOUD_FIRST: {
                // The local write comes before the remote call, so the local file is already
                // changed even if the request then fails.
                IODataSource localSource = createLocalDataSource();
                if (localSource != null) {
                    updateLocalObject(localSource);
                }
                try (final InputStream inputStream = createRestDataSource().getInputStream()) {
                    LOGGER.log(Level.FINE, "Ignoring response from input source.");
                    // IGNORE
                } catch (IOException ex) {
                    LOGGER.log(Level.WARNING, "Exception while reading input stream.", ex);
                }
                break;
            }
        }
        // The reader's type is Void, so there is never a result to return.
        return null; // void object
    }

    /**
     * List mode reads the stored list and copies its items in order. Each item whose uid equals
     * objectIdentifier is replaced by a new entry carrying the freshly serialized full object. It
     * then writes the result back to the same source. If no uid matches, nothing is added. If
     * "payload" is absent, an empty payload array is written.
     */
    private void updateLocalObject(IODataSource source) {
        if (listIdentifier != null) {
            // for list
            JsonArrayBuilder newItemsArray = builderFactory.createArrayBuilder();
            // The reader is closed by try-with-resources before the output stream is opened, so
            // the file is read completely before it is overwritten.
            try (final JsonReader reader = readerFactory.createReader(new InputStreamReader(source.getInputStream(), "UTF-8"))) {
                JsonObject payloadObject = reader.readObject();
                JsonArray itemsArray = payloadObject.getJsonArray("payload");
                if (itemsArray != null) {
                    for (JsonObject item : itemsArray.getValuesAs(JsonObject.class)) {
                        String uid = item.getString("uid");
                        // Every matching item is replaced, so duplicate uids are all overwritten
                        // with the same content.
                        if (uid.equals(objectIdentifier)) {
                            newItemsArray.add(builderFactory.createObjectBuilder()
                                    .add("payload", SerializationUtils.serializeToString(metadata.serialize(object)))
                                    .add("uid", objectIdentifier));
                        } else {
                            newItemsArray.add(item);
                        }
                    }
                }
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "Exception while reading input stream.", ex);
            }

            // The output keeps the same {"payload": [...]} shape that was read, so the next read
            // finds the items again.
            try (final JsonWriter writer = writerFactory.createWriter(new OutputStreamWriter(source.getOutputStream(), "UTF-8"))) {
                JsonObjectBuilder builder = builderFactory.createObjectBuilder()
                        .add("payload", newItemsArray);
                writer.write(builder.build());
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "Exception while writing output stream.", ex);
            }
        } else {
            // for object
            JsonObject payloadObject = Json.createObjectBuilder()
                    .add("payload", SerializationUtils.serializeToString(metadata.serialize(object)))
                    .add("uid", objectIdentifier)
                    .build();
            // Standalone mode does not read the existing content. It overwrites the file with a
            // single object holding the uid and the whole serialized object.
            try (final JsonWriter writer = writerFactory.createWriter(new OutputStreamWriter(source.getOutputStream(), "UTF-8"))) {
                writer.write(payloadObject);
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "Exception while writing output stream.", ex);
            }
        }
    }
}
