/*
 * Keeps a list of elements wrapped in ListDataSkel entries, held in a LinkedHashMap keyed by each
 * entry's uid so that the map's iteration order is the list order. Local edits through doAdd,
 * doSet and doRemove mark entries for addition, update or removal, and call dataClient.push after
 * each change when list write-through is on. Entries coming from the remote side go through
 * addLocalDataSkel, updateLocalDataSkel and removeLocalDataSkel instead, which fire list change
 * events themselves but set no marks. With object write-through, an entry is tracked while its
 * object is in the list and untracked around replacement or removal.
 */
package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.data.DataClient;
import com.gluonhq.cloudlink.client.data.OperationMode;
import com.gluonhq.cloudlink.client.data.SyncFlag;
import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.impl.cloudlink.client.data.metadata.ConnectMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GluonObservableListImpl<E> extends GluonObservableList<E> implements GluonObservableImpl<E> {

    private static final Logger LOG = Logger.getLogger(GluonObservableListImpl.class.getName());
    
    /**
     * The insertion order of this map is the list order, so every index lookup walks the values
     * from the start and takes time linear in the index.
     */
    private Map<String, ListDataSkel<E>> localDataSkels = new LinkedHashMap<>();
    
    /**
     * Entries removed locally are appended here after leaving the map, so size and get no longer
     * count them while they stay reachable through getMarkedForRemoval.
     */
    private List<ListDataSkel<E>> markedForRemoval = new LinkedList<>();

    private final DataClient dataClient;
    private final String identifier;
    private final ConnectMetadata<E> metadata;
    
    private final boolean objectReadThrough;
    private final boolean listReadThrough;
    private final boolean objectWriteThrough;
    private final boolean listWriteThrough;

    public GluonObservableListImpl(DataClient dataClient, String identifier, ConnectMetadata<E> metadata, SyncFlag... flags) {
        this.dataClient = dataClient;
        this.identifier = identifier;
        this.metadata = metadata;
        
        // The read-through flags are forced false in LOCAL_ONLY mode, while the write-through
        // flags depend only on the flags passed; a null flags array turns all four off.
        objectReadThrough = dataClient.getOperationMode() != OperationMode.LOCAL_ONLY
                && flags != null && Arrays.asList(flags).contains(SyncFlag.OBJECT_READ_THROUGH);
        listReadThrough = dataClient.getOperationMode() != OperationMode.LOCAL_ONLY
                && flags != null && Arrays.asList(flags).contains(SyncFlag.LIST_READ_THROUGH);
        objectWriteThrough = flags != null && Arrays.asList(flags).contains(SyncFlag.OBJECT_WRITE_THROUGH);
        listWriteThrough = flags != null && Arrays.asList(flags).contains(SyncFlag.LIST_WRITE_THROUGH);
    }
    
    @Override
    public String getIdentifier() {
        return identifier;
    }

    public ConnectMetadata<E> getMetadata() {
        return metadata;
    }
    
    @Override
    public E get(int index) {
        return getDataSkel(index).getObject();
    }

    private ListDataSkel<E> getDataSkel(int index) {
        // An index below zero or at or past size throws; any other walks the iterator that many steps.
        if (index < 0 || index >= localDataSkels.size()) {
            throw new IndexOutOfBoundsException();
        }
        Iterator<ListDataSkel<E>> iterator = localDataSkels.values().iterator();
        for (int i = 0; i < index; i++) {
            iterator.next();
        }
        return iterator.next();
    }

    @Override
    public int size() {
        return localDataSkels.size();
    }

    @Override
    protected void doAdd(int index, E element) {
        // An index equal to size is accepted and appends, unlike get and doRemove where size is
        // out of range.
        if (index < 0 || index > localDataSkels.size()) {
            throw new IndexOutOfBoundsException();
        }
        addElement(element);
        // The map can only keep insertion order, so an element added before the end is moved to
        // its index by putting the entries back in list order.
        if (index < localDataSkels.size() - 1) {
            List<ListDataSkel<E>> dataSkels = new ArrayList<>(localDataSkels.values());
            // For example, adding d at index 1 to [a, b, c] gives [a, b, c, d] after addElement,
            // then [a, d, b, c] once the last entry is moved to index 1.
            dataSkels.add(index, dataSkels.remove(dataSkels.size() - 1));
            localDataSkels.clear();
            dataSkels.forEach(dataSkel -> localDataSkels.put(dataSkel.getUid(), dataSkel));
        }
    }

    @Override
    protected E doSet(int index, E element) {
        return setElement(index, element);
    }

    @Override
    protected E doRemove(int index) {
        if (index < 0 || index >= localDataSkels.size()) {
            throw new IndexOutOfBoundsException();
        }
        Iterator<ListDataSkel<E>> iterator = localDataSkels.values().iterator();
        for (int i = 0; i < index; i++) {
            iterator.next();
        }
        ListDataSkel<E> dataSkel = iterator.next();
        // Removing through the iterator takes the entry out of the map before removeElement marks
        // it and queues it in markedForRemoval.
        iterator.remove();
        removeElement(dataSkel);
        return dataSkel.getObject();
    }

    public boolean isObjectReadThrough() {
        return objectReadThrough;
    }

    public boolean isListReadThrough() {
        return listReadThrough;
    }

    public boolean isObjectWriteThrough() {
        return objectWriteThrough;
    }

    public boolean isListWriteThrough() {
        return listWriteThrough;
    }

    public List<ListDataSkel<E>> getMarkedForRemoval() {
        return markedForRemoval;
    }

    public Collection<ListDataSkel<E>> getLocalDataSkels() {
        return localDataSkels.values();
    }

    public boolean containsDataSkel(String uid) {
        return localDataSkels.containsKey(uid);
    }
    
    public boolean containsDataSkel(ListDataSkel<E> dataSkel) {
        return containsDataSkel(dataSkel.getUid());
    }
    
    public ListDataSkel<E> getDataSkelByUid(String uid) {
        return localDataSkels.get(uid);
    }
    
    /**
     * Replaces the object of an existing entry from a serialized payload while the entry is
     * untracked; the entry is not marked for update and no list change is reported here.
     */
    public void updateLocalDataSkel(ListDataSkel<E> dataSkel, String payload) {
        if (isObjectWriteThrough()) {
            dataSkel.untrack(this);
        }

        dataSkel.setObject(metadata.deserialize(payload));

        if (isObjectWriteThrough()) {
            dataSkel.track(this);
        }
    }

    public void addLocalDataSkel(ListDataSkel<E> dataSkel) {
        LOG.log(Level.FINE, "Adding DataSkel from Remote {0}.", dataSkel);
        // The new entry goes at the end, so its index is the size before the put; with three
        // entries this reports a single add spanning 3 to 4.
        int index = size();
        localDataSkels.put(dataSkel.getUid(), dataSkel);
        // Unlike doAdd, the entry gets no uid of its own, is not marked for addition and causes no
        // push.
        beginChange();
        nextAdd(index, index + 1);
        modCount++;
        endChange();

        if (isObjectWriteThrough()) {
            dataSkel.track(this);
        }
    }

    public void removeLocalDataSkel(ListDataSkel<E> dataSkel) {
        // The map has no index, so the keys are walked to find the position of the uid; a uid that
        // is not present leaves index at -1, and nothing is removed or reported.
        int size = size();
        int index = -1;
        Iterator<String> iterator = localDataSkels.keySet().iterator();
        for (int i = 0; i < size; i++) {
            String key = iterator.next();
            if (key.equals(dataSkel.getUid())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            ListDataSkel<E> localDataSkel = localDataSkels.remove(dataSkel.getUid());
            beginChange();
            // Reports the removed object at its former position; unlike doRemove, the entry is
            // neither marked nor added to markedForRemoval.
            nextRemove(index, localDataSkel.getObject());
            modCount++;
            endChange();

            if (isObjectWriteThrough()) {
                localDataSkel.untrack(this);
            }
        }
    }

    /**
     * Each local add gets a fresh random UUID as its uid, so equal elements added twice still get
     * separate entries.
     */
    private void addElement(E element) {
        ListDataSkel<E> dataSkel = new ListDataSkel<>();
        dataSkel.setOperationMode(dataClient.getOperationMode());
        dataSkel.setUid(UUID.randomUUID().toString());
        dataSkel.setObject(element);
        LOG.log(Level.FINE, "Adding DataSkel from Local {0}.", dataSkel);
        localDataSkels.put(dataSkel.getUid(), dataSkel);

        if (isObjectWriteThrough()) {
            dataSkel.track(this);
        }

        // The mark is what tells a later push this entry is new; the entry is already in the map
        // and counted by size at this point.
        dataSkel.setMarkedForAddition(true);

        if (isListWriteThrough()) {
            dataClient.push(this, false);
        }
    }

    /**
     * The entry keeps its uid and position; only its object changes, and the object held before is
     * returned.
     */
    private E setElement(int index, E element) {
        ListDataSkel<E> dataSkel = getDataSkel(index);
        E previous = dataSkel.getObject();

        if (isObjectWriteThrough()) {
            dataSkel.untrack(this);
        }

        dataSkel.setObject(element);

        if (isObjectWriteThrough()) {
            dataSkel.track(this);
        }

        // Marks the entry for update whether or not write-through is on, so a later push can pick
        // it up.
        dataSkel.setMarkedForUpdate(true);

        if (isListWriteThrough()) {
            dataClient.push(this, false);
        }

        return previous;
    }

    /**
     * Called after the entry has left the map, so a push made here sees it only through
     * markedForRemoval.
     */
    private void removeElement(ListDataSkel<E> dataSkel) {
        dataSkel.setMarkedForRemoval(true);
        markedForRemoval.add(dataSkel);

        if (isObjectWriteThrough()) {
            dataSkel.untrack(this);
        }

        if (isListWriteThrough()) {
            dataClient.push(this, false);
        }
    }
}
