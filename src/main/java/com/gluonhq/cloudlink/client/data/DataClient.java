package com.gluonhq.cloudlink.client.data;

import com.gluonhq.cloudlink.client.user.UserClient;
import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.provider.DataProvider;
import com.gluonhq.connect.provider.ListDataReader;
import com.gluonhq.connect.provider.ObjectDataReader;
import com.gluonhq.connect.provider.ObjectDataRemover;
import com.gluonhq.connect.provider.ObjectDataWriter;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.data.BatchListObjectDataProcessor;
import com.gluonhq.impl.cloudlink.client.data.GluonCloudListDataReaderImpl;
import com.gluonhq.impl.cloudlink.client.data.GluonCloudObjectDataReaderImpl;
import com.gluonhq.impl.cloudlink.client.data.GluonCloudObjectDataWriterImpl;
import com.gluonhq.impl.cloudlink.client.data.GluonObservableListImpl;
import com.gluonhq.impl.cloudlink.client.data.GluonObservableObjectImpl;
import com.gluonhq.impl.cloudlink.client.data.IncomingSseProcessor;
import com.gluonhq.impl.cloudlink.client.data.ListDataSkel;
import com.gluonhq.impl.cloudlink.client.data.metadata.SerializationUtils;

import java.util.Iterator;

/**
 * <p>
 * Use this class to create {@link ObjectDataReader}, {@link ObjectDataWriter},
 * {@link ObjectDataRemover} and {@link ListDataReader} instances to do
 * Object-based data management tasks.
 * <br/>
 * Depending on the {@link OperationMode}, changes are processed locally
 * ({@link OperationMode#LOCAL_ONLY}) or sent to the cloud
 * ({@link OperationMode#CLOUD_ONLY} and {@link OperationMode#CLOUD_FIRST}).
 * </p>
 * <p>
 * The behaviour can be tuned specifying a set of {@link SyncFlag} values.
 * </p>
 */
public class DataClient {

    private final OperationMode operationMode;
    private final UserClient userClient;
    private final IncomingSseProcessor incomingSseProcessor;

    /**
     * Only the cloud modes get an SSE processor; LOCAL_ONLY leaves it null. Every use of
     * incomingSseProcessor in push() sits inside a cloud-mode branch for this reason. A null
     * defaultOperationMode makes the switch throw NullPointerException.
     */
    DataClient(UserClient userClient, OperationMode defaultOperationMode) {
        this.userClient = userClient;
        this.operationMode = defaultOperationMode;

        switch (defaultOperationMode) {
            case CLOUD_FIRST:
            case CLOUD_ONLY:
                incomingSseProcessor = IncomingSseProcessor.getInstance(CloudLinkConfiguration.get());
                break;
            default:
                incomingSseProcessor = null;
        }
    }

    /**
     * Returns the {@link OperationMode} of this client
     * @return default OperationMode
     */
    public OperationMode getOperationMode() {
        return operationMode;
    }

    /**
     * Creates an {@link ObjectDataReader} that can be passed to a
     * {@link GluonObservableObject} to retrieve a saved object.
     *
     * @param <T>   The type referenced in the given {@link GluonObservableObject}
     * @param identifier {@code java.lang.String} unique identifying the data stored and retrieved by this
     *              {@link ObjectDataReader}
     * @param type  The {@link Class} of the data type
     * @param flags {@link SyncFlag} the sync flags
     *
     * @return An {@link ObjectDataReader}&lt;T&gt; for the data type
     */
    public <T> ObjectDataReader<T> createObjectDataReader(String identifier, Class<T> type, SyncFlag... flags) {
        // Each call builds a fresh observable bound to this client, using the metadata for type
        // from SerializationUtils.
        final GluonObservableObjectImpl<T> observable = new GluonObservableObjectImpl<>(this, identifier, SerializationUtils.getOrCreateObjectMetadata(type), flags);
        return new GluonCloudObjectDataReaderImpl<>(observable, incomingSseProcessor, operationMode, userClient);
    }

    /**
     * Creates an {@link ObjectDataWriter} that can be passed to a
     * {@link GluonObservableObject} to store an object.
     *
     * @param <T>   The type referenced in the given {@link GluonObservableObject}
     * @param identifier {@code java.lang.String} unique identifying the data stored and retrieved by this
     *              {@link ObjectDataWriter}
     * @param type  The {@link Class} of the data type
     * @param flags {@link SyncFlag} the sync flags
     *
     * @return An {@link ObjectDataWriter}&lt;T&gt; for the data type
     */
    public <T> ObjectDataWriter<T> createObjectDataWriter(String identifier, Class<T> type, SyncFlag... flags) {
        final GluonObservableObjectImpl<T> observable = new GluonObservableObjectImpl<>(this, identifier, SerializationUtils.getOrCreateObjectMetadata(type), flags);
        return new GluonCloudObjectDataWriterImpl<>(observable, incomingSseProcessor, operationMode, userClient);
    }

    /**
     * Creates an {@link ObjectDataRemover} that can be passed to a {@link GluonObservableObject} to delete
     * an object.
     *
     * @param <T>   The type referenced in the given {@link GluonObservableObject}
     *
     * @return An {@link ObjectDataRemover}&lt;T&gt;
     */
    public <T> ObjectDataRemover<T> createObjectDataRemover() {
        // Unlike the reader and writer factories, this binds no observable and takes no identifier
        // or type at creation.
        return new GluonCloudObjectDataWriterImpl<>(incomingSseProcessor, operationMode, userClient);
    }

    /**
     * Creates a {@link ListDataReader} that can be passed to a {@link GluonObservableList} to read <b>ALL</b>
     * entries for the specified list.
     * <br/>
     * {@link SyncFlag#LIST_READ_THROUGH} and {@link SyncFlag#LIST_WRITE_THROUGH} are used.
     *
     * @param listIdentifier the list name
     * @param type The {@link Class} of the data type
     *
     * @param <E> The type of the list entries
     * @return A {@link ListDataReader} for the data type
     */
    public <E> ListDataReader<E> createListDataReader(String listIdentifier, Class<E> type) {
        // Defaults to list read-through and write-through when no flags are given.
        return createListDataReader(listIdentifier, type, SyncFlag.LIST_READ_THROUGH, SyncFlag.LIST_WRITE_THROUGH);
    }

    /**
     * Creates a {@link ListDataReader} that can be passed to a {@link GluonObservableList} to read <b>ALL</b>
     * entries from the specified list.
     *
     * @param listIdentifier the list name
     * @param type The {@link Class} of the data type
     * @param flags {@link SyncFlag} the sync flags
     *
     * @param <E> The type of the list entries
     * @return A {@link ListDataReader} for the data type
     */
    public <E> ListDataReader<E> createListDataReader(String listIdentifier, Class<E> type, SyncFlag... flags) {
        final GluonObservableListImpl<E> observableList = new GluonObservableListImpl<>(this, listIdentifier, SerializationUtils.getOrCreateObjectMetadata(type), flags);
        return new GluonCloudListDataReaderImpl<>(observableList, incomingSseProcessor, operationMode, userClient);
    }

    /**
     * Saves changes in the {@link GluonObservableList} to the Cloud/disk
     *
     * @param observableList The {@link GluonObservableList} to flush
     * @param <E> The type of data contained in the list
     */
    public <E> void push(GluonObservableList<E> observableList) {
        push(observableList, true);
    }

    /**
     * Saves changes in the {@link GluonObservableList} to the Cloud/disk
     *
     * @param observableList The {@link GluonObservableList} to flush
     * @param initiatedByUser when true, every item is updated, not only the ones marked for update
     * @param <E> The type of data contained in the list
     */
    @SuppressWarnings("unchecked")
    public <E> void push(GluonObservableList<E> observableList, boolean initiatedByUser) {

        // Only lists of type GluonObservableListImpl are accepted; any other implementation throws
        // ClassCastException here.
        final GluonObservableListImpl<E> observableListImpl = (GluonObservableListImpl<E>) observableList;
        // Non-null only in LOCAL_ONLY, and every use below repeats that mode check. In LOCAL_ONLY,
        // changes are collected and applied together at the end rather than per item.
        BatchListObjectDataProcessor<E> batchProcessor = null;

        if (operationMode == OperationMode.LOCAL_ONLY) {
            batchProcessor = new BatchListObjectDataProcessor<>(observableListImpl);
        }

        // Each skel takes exactly one branch. Removal is checked first, so an item marked for both
        // addition and removal is only removed. An addition also clears any pending update.
        for (Iterator<ListDataSkel<E>> iterator = observableListImpl.getLocalDataSkels().iterator(); iterator.hasNext();) {
            ListDataSkel<E> skel = iterator.next();
            if (skel.isMarkedForRemoval()) {

                if (operationMode == OperationMode.LOCAL_ONLY) {
                    batchProcessor.remove(skel);
                }
                if (operationMode == OperationMode.CLOUD_ONLY || operationMode == OperationMode.CLOUD_FIRST) {
                    removeItemFromList(observableListImpl, skel);

                    if (observableListImpl.isObjectReadThrough()) {
                        incomingSseProcessor.unregisterObjectFromList(skel.getUid());
                    }
                }
                // Removed through the iterator so the traversal of the local skels stays valid.
                // The item leaves the local list in every mode.
                iterator.remove();

            } else if (skel.isMarkedForAddition()) {

                if (operationMode == OperationMode.LOCAL_ONLY) {
                    batchProcessor.add(skel);
                }
                if (operationMode == OperationMode.CLOUD_ONLY || operationMode == OperationMode.CLOUD_FIRST) {
                    addItemToList(observableListImpl, skel);

                    if (observableListImpl.isObjectReadThrough()) {
                        incomingSseProcessor.registerObjectFromList(skel.getUid(), observableListImpl);
                    }
                }
                // Both flags are cleared so that a later push does not send a separate update for
                // an item it just added.
                skel.setMarkedForAddition(false);
                skel.setMarkedForUpdate(false);

            } else if (skel.isMarkedForUpdate() || initiatedByUser) {

                if (operationMode == OperationMode.LOCAL_ONLY) {
                    batchProcessor.update(skel);
                }
                if (operationMode == OperationMode.CLOUD_ONLY || operationMode == OperationMode.CLOUD_FIRST) {
                    updateItemInList(observableListImpl, skel);
                }
                skel.setMarkedForUpdate(false);
            }
        }
        // This second pass handles skels already taken out of the local list but kept in the
        // removal collection. Only entries still flagged are processed and dropped; the others
        // stay for a later push.
        for (Iterator<ListDataSkel<E>> iterator = observableListImpl.getMarkedForRemoval().iterator(); iterator.hasNext();) {
            ListDataSkel<E> skel = iterator.next();
            if (skel.isMarkedForRemoval()) {

                if (operationMode == OperationMode.LOCAL_ONLY) {
                    batchProcessor.remove(skel);
                }
                if (operationMode == OperationMode.CLOUD_ONLY || operationMode == OperationMode.CLOUD_FIRST) {
                    removeItemFromList(observableListImpl, skel);

                    if (observableListImpl.isObjectReadThrough()) {
                        incomingSseProcessor.unregisterObjectFromList(skel.getUid());
                    }
                }
                iterator.remove();
            }
        }

        // All adds, updates and removals collected in LOCAL_ONLY are applied here in a single
        // call. The cloud modes have already sent each item individually.
        if (operationMode == OperationMode.LOCAL_ONLY) {
            batchProcessor.process();
        }

    }

    /**
     * Saves changes in the {@link GluonObservableObject} to the Cloud/disk
     *
     * @param observableObject The {@link GluonObservableObject} to flush
     * @param <T> The type of data contained in the object
     */
    @SuppressWarnings("unchecked")
    public <T> void push(GluonObservableObject<T> observableObject) {
        // Same cast rule as for lists: only GluonObservableObjectImpl is accepted.
        final GluonObservableObjectImpl<T> observableObjectImpl = (GluonObservableObjectImpl<T>) observableObject;
        GluonCloudObjectDataWriterImpl<T> writer = new GluonCloudObjectDataWriterImpl<>(observableObjectImpl, incomingSseProcessor, operationMode, userClient);
        // The object's current value is stored as an UPDATE, with alwaysCreate set on the writer.
        writer.setAlwaysCreate(true);
        writer.setUsageType(GluonCloudObjectDataWriterImpl.UsageType.UPDATE);
        DataProvider.storeObject(observableObject.get(), writer);
    }

    /* *********************************************************************************************************** *
     *                                              UTIL METHODS                                                   *
     * *********************************************************************************************************** */

    private <E> void removeItemFromList(GluonObservableListImpl<E> observableList, ListDataSkel<E> item) {
        // Each per-item helper wraps the item in a temporary observable keyed by its uid, with the
        // list's metadata. The writer is tagged with the list identifier.
        final GluonObservableObjectImpl<E> observableObject = new GluonObservableObjectImpl<>(this, item.getUid(), observableList.getMetadata());
        final GluonCloudObjectDataWriterImpl<E> writer = new GluonCloudObjectDataWriterImpl<>(observableObject, incomingSseProcessor, operationMode, userClient);
        writer.setListIdentifier(observableList.getIdentifier());
        DataProvider.removeObject(observableObject, writer);
    }

    private <E> void addItemToList(GluonObservableListImpl<E> observableList, ListDataSkel<E> item) {
        final GluonObservableObjectImpl<E> observableObject = new GluonObservableObjectImpl<>(this, item.getUid(), observableList.getMetadata());
        final GluonCloudObjectDataWriterImpl<E> writer = new GluonCloudObjectDataWriterImpl<>(observableObject, incomingSseProcessor, operationMode, userClient);
        // Differs from updateItemInList only in the usage type.
        writer.setUsageType(GluonCloudObjectDataWriterImpl.UsageType.ADD_TO_LIST);
        writer.setListIdentifier(observableList.getIdentifier());
        DataProvider.storeObject(item.getObject(), writer);
    }

    private <E> void updateItemInList(GluonObservableListImpl<E> observableList, ListDataSkel<E> item) {
        final GluonObservableObjectImpl<E> observableObject = new GluonObservableObjectImpl<>(this, item.getUid(), observableList.getMetadata());
        final GluonCloudObjectDataWriterImpl<E> writer = new GluonCloudObjectDataWriterImpl<>(observableObject, incomingSseProcessor, operationMode, userClient);
        writer.setUsageType(GluonCloudObjectDataWriterImpl.UsageType.UPDATE);
        writer.setListIdentifier(observableList.getIdentifier());
        DataProvider.storeObject(item.getObject(), writer);
    }
}
