package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.skin.AutoCompleteSkin;

import java.util.List;
import java.util.function.Function;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.MapChangeListener;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Skin;
import javafx.util.Duration;
import javafx.util.StringConverter;

/**
 * A text field that offers results for its text in a popup below it. The completer turns the text
 * into results, off the JavaFX thread; a result taken from the popup becomes the text, through the
 * converter, and the value.
 *
 * @param <T> the type of the results
 */
public class AutoCompleteTextField<T> extends TextField {

    /**
     * When the completer runs.
     */
    public enum CompleterMode {
        /** Each time the text has stayed the same for the wait duration. */
        SEARCH_AUTOMATICALLY,
        /** Only when {@link #search()} is called. */
        SEARCH_ON_REQUEST
    }

    private final ObjectProperty<Function<String, List<T>>> completer = new SimpleObjectProperty<>(this, "completer");
    private final ObjectProperty<CompleterMode> completerMode = new SimpleObjectProperty<>(this, "completerMode", CompleterMode.SEARCH_AUTOMATICALLY);
    private final ObjectProperty<Duration> completerWaitDuration = new SimpleObjectProperty<>(this, "completerWaitDuration", Duration.millis(250));
    private final ObjectProperty<StringConverter<T>> converter = new SimpleObjectProperty<>(this, "converter");
    private final ObjectProperty<Function<T, Node>> resultNodeFactory = new SimpleObjectProperty<>(this, "resultNodeFactory", this::createResultNode);
    private final ObjectProperty<T> value = new SimpleObjectProperty<>(this, "value");

    public AutoCompleteTextField() {
        // The skin hands a taken result over under this key.
        getProperties().addListener((MapChangeListener<Object, Object>) c -> {
            if (c.wasAdded() && AutoCompleteSkin.SET_VALUE.equals(c.getKey())) {
                setValue((T) c.getValueAdded());
                getProperties().remove(AutoCompleteSkin.SET_VALUE);
            }
        });
    }

    private Node createResultNode(T result) {
        StringConverter<T> c = getConverter();
        Label label = new Label(c == null ? String.valueOf(result) : c.toString(result));
        label.setUserData(AutoCompleteSkin.DEFAULT_RESULT_NODE_FACTORY);
        label.setMaxWidth(Double.MAX_VALUE);
        return label;
    }

    /**
     * Runs the completer on the current text and offers its results.
     */
    public void search() {
        fireEvent(new AutoCompleteEvent(AutoCompleteEvent.ON_SEARCH));
    }

    /**
     * @return the function from a text to its results; it runs on a background thread
     */
    public final ObjectProperty<Function<String, List<T>>> completerProperty() {
        return completer;
    }

    public final Function<String, List<T>> getCompleter() {
        return completer.get();
    }

    public final void setCompleter(Function<String, List<T>> completer) {
        this.completer.set(completer);
    }

    public final ObjectProperty<CompleterMode> completerModeProperty() {
        return completerMode;
    }

    public final CompleterMode getCompleterMode() {
        return completerMode.get();
    }

    public final void setCompleterMode(CompleterMode mode) {
        completerMode.set(mode);
    }

    /**
     * @return how long the text must stay the same before an automatic search, 250 ms by default;
     * it is read when the skin is made
     */
    public final ObjectProperty<Duration> completerWaitDurationProperty() {
        return completerWaitDuration;
    }

    public final Duration getCompleterWaitDuration() {
        return completerWaitDuration.get();
    }

    public final void setCompleterWaitDuration(Duration duration) {
        completerWaitDuration.set(duration);
    }

    /**
     * @return the converter from a result to its text; with none, toString is used
     */
    public final ObjectProperty<StringConverter<T>> converterProperty() {
        return converter;
    }

    public final StringConverter<T> getConverter() {
        return converter.get();
    }

    public final void setConverter(StringConverter<T> converter) {
        this.converter.set(converter);
    }

    /**
     * @return the factory of the popup's node for a result; by default a label with its text
     */
    public final ObjectProperty<Function<T, Node>> resultNodeFactoryProperty() {
        return resultNodeFactory;
    }

    public final Function<T, Node> getResultNodeFactory() {
        return resultNodeFactory.get();
    }

    public final void setResultNodeFactory(Function<T, Node> factory) {
        resultNodeFactory.set(factory);
    }

    /**
     * @return the result last taken from the popup
     */
    public final ObjectProperty<T> valueProperty() {
        return value;
    }

    public final T getValue() {
        return value.get();
    }

    public final void setValue(T value) {
        this.value.set(value);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new AutoCompleteSkin<>(this);
    }

    /**
     * Asks the field's skin to search.
     */
    public static class AutoCompleteEvent extends Event {

        public static final EventType<AutoCompleteEvent> ON_SEARCH = new EventType<>(Event.ANY, "AUTO_COMPLETE_ON_SEARCH");

        public AutoCompleteEvent(EventType<AutoCompleteEvent> eventType) {
            super(eventType);
        }
    }
}
