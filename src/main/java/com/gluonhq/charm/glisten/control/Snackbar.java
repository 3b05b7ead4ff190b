package com.gluonhq.charm.glisten.control;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * A Snackbar is a {@link Message} which contains the option to take an action.
 * This action must be defined through an {@link ActionEvent} handler, and should contain
 * the action described on an action Label (e.g. UNDO).
 * 
 * A Snackbar that is shown while another one is showing is queued.
 */
public class Snackbar extends Message {

    /**
     * One presenter is shared by all snackbars, so at most one is on screen at a time.
     */
    private static final SnackbarView presenter;
    static {
        presenter = new SnackbarView();
    }

    /**
     * Shared by all instances and holds, in call order, the snackbars that wait while another is
     * shown. This class only adds entries and removes them on cancel; it never takes the next one
     * to show.
     */
    static final List<Snackbar> queue = new LinkedList<>();

    private final StringProperty actionText;

    public final StringProperty actionTextProperty() {
        return actionText;
    }

    public final String getActionText() {
        return actionText.get();
    }

    public final void setActionText(String actionText) {
        this.actionText.set(actionText);
    }

    private final ObjectProperty<EventHandler<ActionEvent>> onAction;

    public final ObjectProperty<EventHandler<ActionEvent>> onActionProperty() {
        return onAction;
    }

    public final EventHandler<ActionEvent> getOnAction() {
        return onAction.get();
    }

    public final void setOnAction(EventHandler<ActionEvent> onAction) {
        this.onAction.set(onAction);
    }

    /**
     * Constructor for a {@link Snackbar} that takes a single message as String.
     * 
     * @param message a String that will be displayed
     */
    public Snackbar(String message) {
        // Empty action text and no handler, so the snackbar carries only the message.
        this(message, "", null);
    }

    /**
     * Constructor for a {@link Snackbar} that takes a message, an actionText
     * and an {@link EventHandler}, which will be executed when the snackbar's
     * action is triggered.
     * 
     * @param message a String that will be displayed
     * @param actionText a String label for the action button
     * @param onAction the {@link EventHandler} that will be fired when the action is triggered
     */
    public Snackbar(String message, String actionText, EventHandler<ActionEvent> onAction) {
        this.actionText = new SimpleStringProperty(this, "actionText");
        this.onAction = new SimpleObjectProperty<>(this, "onAction");
        setMessage(message);
        setActionText(actionText);
        setOnAction(onAction);

        // Every snackbar starts with the long timeout (3.5 s). Call setDuration afterwards to
        // change it.
        setDuration(Message.LENGTH_LONG);
    }

    @Override
    public void show() {
        // Calling show() again while any snackbar is showing adds this instance once more, so it
        // can appear in the queue twice.
        if (presenter.isShowing()) {
            queue.add(this);
        } else {
            presenter.showSnackbar(this);
        }
    }

    @Override
    public void cancel() {
        // remove(Object) drops only the first occurrence of this instance. If it is not queued,
        // the presenter is asked to dismiss it, whether or not it is the one on screen.
        if (queue.contains(this)) {
            queue.remove(this);
        } else {
            presenter.dismiss(this);
        }
    }
}
