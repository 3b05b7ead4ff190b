package com.gluonhq.charm.glisten.control;

import com.sun.javafx.beans.IDProperty;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.util.Duration;

/**
 * A {@link Message} is a baseclass for notifications such as {@link Snackbar},
 * which are shown for a given duration.
 */
@IDProperty("id")
public abstract class Message {

    /**
     * Short timeout - 2 seconds.
     */
    public static final Duration LENGTH_SHORT = new Duration(2000);

    /**
     * Long timeout - 3.5 seconds.
     */
    public static final Duration LENGTH_LONG = new Duration(3500);
	
    /**
     * Starts as null. Snackbar sets it in its constructor; other subclasses get no default here.
     */
    private final StringProperty messageText = new SimpleStringProperty();

    /**
     * Sets the text of this {@link Message}.
     *
     * @param messageText a String value to use as message text.
     */
    public final void setMessage(String messageText) {
        this.messageText.set(messageText);
    }

    /**
     * Get the text for this {@link Message}.
     *
     * @return a String
     */
    public final String getMessage() {
        return messageText.get();
    }

    /**
     * Set a message text as a String.
     *
     * @return a StringProperty
     */
    public final StringProperty messageProperty() {
        return messageText;
    }

    /**
     * Starts as null. Only Snackbar sets a default (LENGTH_LONG), so for other subclasses
     * getDuration() may return null until a value is set.
     */
    private final ObjectProperty<Duration> duration = new SimpleObjectProperty<>();

    /**
     * Sets the time this {@link Message} is shown.
     *
     * @param duration a Duration value.
     */
    public final void setDuration(Duration duration) {
        this.duration.set(duration);
    }

    /**
     * Gets the time this {@link Message} is shown.
     *
     * @return a Duration value for this Message
     */
    public final Duration getDuration() {
        return duration.get();
    }

    /**
     * Set a Duration value for this Message.
     *
     * @return an ObjectProperty of Duration for this Message.
     */
    public final ObjectProperty<Duration> durationProperty() {
        return duration;
    }

    private final StringProperty idText = new SimpleStringProperty();

    /**
     * Set a unique identifier for this {@link Message}.
     *
     * @return a StringProperty
     */
    public final StringProperty idProperty() {
        return idText;
    }

    /**
     * Sets the unique identifier for this {@link Message}.
     * @param id A String containing the id.
     */
    public final void setId(String id) {
        idText.setValue(id);
    }

    /**
     * Gets the unique identifier for this {@link Message}.
     * @return A String containing the id.
     */
    public final String getId() {
        return idText.get();
    }

    /**
     * Show this {@link Message}.
     */
    public abstract void show();

    /**
     * Cancel presentation of this {@link Message}.
     */
    public abstract void cancel();

}
