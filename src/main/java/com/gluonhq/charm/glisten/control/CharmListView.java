package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.sorted.SortedDuplicateList;

import java.util.Comparator;
import java.util.function.Function;

import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Skin;
import javafx.scene.control.SkinBase;
import javafx.util.Callback;

/**
 * A list whose items are grouped under header rows. The headers function gives each item its
 * key; the items are sorted by key, then by the comparator, and each key gets one header row
 * before its items. Header rows and item rows come from their own cell factories; a header cell
 * gets the first item of its group.
 *
 * @param <T> the type of the items
 * @param <K> the type of the keys
 */
public class CharmListView<T, K extends Comparable> extends Control {

    private static final PseudoClass HEADER = PseudoClass.getPseudoClass("header");

    private final ListView<T> listView = new ListView<>();
    private final ObjectProperty<ObservableList<T>> items = new SimpleObjectProperty<>(this, "items", FXCollections.observableArrayList());
    private final ObjectProperty<Function<T, K>> headersFunction = new SimpleObjectProperty<>(this, "headersFunction");
    private final ObjectProperty<Comparator<T>> comparator = new SimpleObjectProperty<>(this, "comparator");
    private final ObjectProperty<Callback<CharmListView<T, K>, ListCell<T>>> cellFactory =
            new SimpleObjectProperty<>(this, "cellFactory", v -> textCell(item -> item));
    private final ObjectProperty<Callback<CharmListView<T, K>, ListCell<T>>> headerCellFactory =
            new SimpleObjectProperty<>(this, "headerCellFactory", v -> textCell(item -> getHeadersFunction().apply(item)));
    private SortedDuplicateList<T, K> rows;

    public CharmListView() {
        getStyleClass().add("charm-list-view");
        listView.setCellFactory(v -> new RowCell());
        items.addListener(this::rebuild);
        headersFunction.addListener(this::rebuild);
        comparator.addListener(this::rebuild);
        cellFactory.addListener(o -> listView.refresh());
        headerCellFactory.addListener(o -> listView.refresh());
        rebuild(null);
    }

    private ListCell<T> textCell(Function<T, ?> text) {
        return new ListCell<T>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty ? null : String.valueOf(text.apply(item)));
            }
        };
    }

    /**
     * The rows follow the items as they change; a new items list, headers function or comparator
     * makes them anew.
     */
    private void rebuild(Observable o) {
        Function<T, K> keys = getHeadersFunction();
        Comparator<T> order = getComparator() == null ? (a, b) -> 0 : getComparator();
        if (keys != null) {
            order = Comparator.comparing(keys, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(order);
        }
        rows = new SortedDuplicateList<>(new SortedList<>(getItems(), order), keys);
        listView.setItems(rows);
    }

    public final ObjectProperty<ObservableList<T>> itemsProperty() {
        return items;
    }

    public final ObservableList<T> getItems() {
        return items.get();
    }

    public final void setItems(ObservableList<T> items) {
        this.items.set(items);
    }

    /**
     * @return the function from an item to the key of its header; with none, there are no headers
     */
    public final ObjectProperty<Function<T, K>> headersFunctionProperty() {
        return headersFunction;
    }

    public final Function<T, K> getHeadersFunction() {
        return headersFunction.get();
    }

    public final void setHeadersFunction(Function<T, K> function) {
        headersFunction.set(function);
    }

    /**
     * @return the order of the items within a group
     */
    public final ObjectProperty<Comparator<T>> comparatorProperty() {
        return comparator;
    }

    public final Comparator<T> getComparator() {
        return comparator.get();
    }

    /**
     * Sets the order within a group and sorts the rows by it, anew even when it is the same
     * comparator, so that items whose fields changed move to their place.
     */
    public final void setComparator(Comparator<T> comparator) {
        if (comparator == getComparator()) {
            rebuild(null);
        } else {
            this.comparator.set(comparator);
        }
    }

    /**
     * @return the factory of the cells of the items; by default they show the item as text
     */
    public final ObjectProperty<Callback<CharmListView<T, K>, ListCell<T>>> cellFactoryProperty() {
        return cellFactory;
    }

    public final Callback<CharmListView<T, K>, ListCell<T>> getCellFactory() {
        return cellFactory.get();
    }

    public final void setCellFactory(Callback<CharmListView<T, K>, ListCell<T>> factory) {
        cellFactory.set(factory);
    }

    /**
     * @return the factory of the cells of the headers, which get the first item of their group;
     * by default they show the key as text
     */
    public final ObjectProperty<Callback<CharmListView<T, K>, ListCell<T>>> headerCellFactoryProperty() {
        return headerCellFactory;
    }

    public final Callback<CharmListView<T, K>, ListCell<T>> getHeaderCellFactory() {
        return headerCellFactory.get();
    }

    public final void setHeaderCellFactory(Callback<CharmListView<T, K>, ListCell<T>> factory) {
        headerCellFactory.set(factory);
    }

    /**
     * @param placeholder what the list shows when it has no rows
     */
    public final void setPlaceholder(Node placeholder) {
        listView.setPlaceholder(placeholder);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new SkinBase<CharmListView<T, K>>(this) {
            {
                getChildren().add(listView);
            }
        };
    }

    /**
     * A row of the list: it shows, for its index, a header cell or an item cell from the
     * factories, each made once per row.
     */
    private final class RowCell extends ListCell<T> {

        {
            getStyleClass().add("charm-list-row");
        }

        private ListCell<T> headerCell;
        private ListCell<T> itemCell;
        private Callback<CharmListView<T, K>, ListCell<T>> headerFactory;
        private Callback<CharmListView<T, K>, ListCell<T>> itemFactory;

        @Override
        protected void updateItem(T item, boolean empty) {
            super.updateItem(item, empty);
            if (empty) {
                setGraphic(null);
                return;
            }
            boolean header = rows.getDuplicates().get(getIndex());
            ListCell<T> cell = header ? headerCell() : itemCell();
            cell.updateIndex(getIndex());
            pseudoClassStateChanged(HEADER, header);
            setGraphic(cell);
        }

        private ListCell<T> headerCell() {
            if (headerCell == null || headerFactory != getHeaderCellFactory()) {
                headerFactory = getHeaderCellFactory();
                headerCell = headerFactory.call(CharmListView.this);
                headerCell.updateListView(listView);
            }
            return headerCell;
        }

        private ListCell<T> itemCell() {
            if (itemCell == null || itemFactory != getCellFactory()) {
                itemFactory = getCellFactory();
                itemCell = itemFactory.call(CharmListView.this);
                itemCell.updateListView(listView);
            }
            return itemCell;
        }
    }
}
