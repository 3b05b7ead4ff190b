/*
 * Presents a sorted source list with one extra copy of the first element for each distinct key
 * produced by a key function, and records in a bit set which neighbouring positions hold equal
 * values. The constructor copies the source into slots that pair each value with its source index.
 * Setting the key function builds a key extractor and calls resort, which inserts the copies and
 * rebuilds the bit set. Any addition or removal in the source rebuilds the slots from scratch and
 * resorts, so the whole mapping between view and source indices is recomputed each time.
 */
package com.gluonhq.impl.charm.sorted;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Function;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.collections.ListChangeListener;
import javafx.collections.transformation.SortedList;
import javafx.collections.transformation.TransformationList;

public final class SortedDuplicateList<E, K extends Comparable> extends TransformationList<E, E> {
    /**
     * Set only by the key function property's invalidation; while it is null, resort does nothing
     * and the view mirrors the source.
     */
    KeyExtractor<E, K> keyExtractor;
    private BitSet duplicates = new BitSet();
    /**
     * Positions 0 to count-1 form the view. Capacity starts at twice the source size plus one,
     * enough for one inserted copy per element plus the extra slot past the end that the bit set
     * loop reads.
     */
    private Slot<E>[] slots;
    private int count;
    /**
     * Created only in the constructor, and only when a non-null function is given.
     */
    private ObjectProperty<Function<? super E, K>> keyFunction;

    public SortedDuplicateList(SortedList<? extends E> list, Function<? super E, K> function) {
        super(list);
        slots = new Slot[(list.size() << 1) + 1];
        count = list.size();
        for(int i = 0; i < count; i++) {
            slots[i] = new Slot(list.get(i), i);
        }

        duplicates = new BitSet(count);
        if (function != null) {
            if (keyFunction == null) {
                keyFunction = new ObjectPropertyBase<Function<? super E, K>>() {
                    @Override
                    protected void invalidated() {
                        keyExtractor = new KeyExtractor<>(get());
                        resort();
                    }

                    @Override
                    public Object getBean() {
                        return SortedDuplicateList.this;
                    }

                    @Override
                    public String getName() {
                        return "keyFunction";
                    }
                };
            }

            // Setting the value fires invalidated, which installs the extractor and resorts. With
            // a null function nothing is inserted and the bit set stays empty.
            keyFunction.set(function);
        }
    }

    @Override
    protected final void sourceChanged(ListChangeListener.Change<? extends E> change) {
        beginChange();
        while (change.next()) {
            // Permutations or updates alone leave the slots untouched.
            if (change.wasAdded() || change.wasRemoved()) {
                // Snapshot of the old view, taken before the slots are replaced, so the change can
                // report those elements as removed.
                List<E> removed = new ArrayList<>(this);
                count = getSource().size();

                slots = new SortedDuplicateList.Slot[(count << 1) + 1];
                for(int i = 0; i < count; i++) {
                    slots[i] = new Slot(getSource().get(i), i);
                }

                resort();
                // Every position may have changed, so all of them are reported as replaced.
                nextReplace(0, count, removed);
            }
        }
        endChange();
    }

    @Override
    public final int getSourceIndex(int index) {
        return slots[index].index;
    }

    /**
     * The first position whose slot holds the given source index, or -1.
     */
    @Override
    public final int getViewIndex(int index) {
        // Resort places each copy before its original, so for a duplicated element this returns
        // the copy's position.
        for (int i = 0; i < count; i++) {
            if (slots[i].index == index) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final E get(int index) {
        if (index >= count) {
            throw new IndexOutOfBoundsException();
        } else {
            return (E) slots[index].value;
        }
    }

    @Override
    public final int size() {
        return count;
    }

    /**
     * Resort assigns a new BitSet object, so a reference obtained earlier does not reflect later
     * resorts.
     */
    public final BitSet getDuplicates() {
        return duplicates;
    }

    // For each distinct key, from the highest down, inserts a copy of the first slot with that key,
    // then marks in the bit set every position whose value equals the next one.
    final void resort() {
        if (keyExtractor != null) {
            // TreeSet orders the keys by natural ordering and drops repeats; null keys, including
            // those of empty slots, are skipped.
            SortedSet<K> sortedSet = new TreeSet<>();
            Slot[] current = slots;
            int length = current.length;

            int i;
            Slot<E> slot;
            for(i = 0; i < length; ++i) {
                slot = current[i];
                K key = keyExtractor.extract(slot);
                if (key != null) {
                    sortedSet.add(key);
                }
            }

            // Keys are handled from highest to lowest. Example: values a, b, c with keys 1, 2, 1
            // give set {1, 2}; key 2 inserts a copy of b to give a, b, b, c; key 1 inserts a copy
            // of a to give a, a, b, b, c, with count 5.
            while(sortedSet.size() > 0) {
                K topDuplicatedKey = sortedSet.last();
                current = slots;
                length = current.length;

                for(i = 0; i < length; ++i) {
                    slot = current[i];
                    if (slot != null &&
                            keyExtractor.extract(slot) != null &&
                            keyExtractor.extract(slot).equals(topDuplicatedKey)) {
                        Slot[] temp;
                        // Grows the array when the shift below would not fit, keeping the same
                        // doubling-plus-one rule as the constructor.
                        if (slots.length < count + 1) {
                            temp = new Slot[((count + 1) << 1) + 1];
                            System.arraycopy(slots, 0, temp, 0, count);
                            slots = temp;
                        }

                        // For an original at position 2, the copy goes to position 2 and the
                        // original and later slots move up by one; each keeps its source index.
                        System.arraycopy(slots, i, slots, i + 1, count - i);
                        count += 1;
                        slots[i] = new Slot(slot.value, slot.index);
                        break;
                    }
                }
                sortedSet.remove(topDuplicatedKey);
            }

            duplicates = new BitSet(count);

            for(int index = 0; index < count; ++index) {
                // A bit is set when a slot's value equals the next slot's value. For a, a, b, b, c
                // the bits are 0 and 2; the last position compares against an empty slot and stays
                // clear.
                duplicates.set(index, slots[index + 1] != null && slots[index].value.equals(slots[index + 1].value));
            }
        }
    }

    static final class KeyExtractor<E, K> implements Function {
        private final Function<? super E, K> function;

        @Override
        public final Object apply(Object t) {
            return extract((Slot<E>) t);
        }

        public KeyExtractor(Function<? super E, K> function) {
            this.function = function;
        }

        public final K extract(Slot<E> slot) {
            // Yields null for a missing function, an empty slot or a null value, which resort
            // treats as no key.
            return function != null && slot != null && slot.value != null ? function.apply(slot.value) : null;
        }
    }

    static final class Slot<E> {
        private E value;
        private int index;

        public Slot(E value, int index) {
            this.value = value;
            this.index = index;
        }
    }
}
