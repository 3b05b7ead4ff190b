package com.gluonhq.charm.glisten.control;

import java.util.LinkedList;
import java.util.List;

import javafx.util.Duration;

/**
 * <p>
 * The Toast class provides lightweight notification that disappears after a short delay.
 * Points to note when using the Toast class:
 * <ul>
 * <li>Only one Toast message is displayed at a time.
 * <li>Calling the {@code show} method while a Toast is currently being displayed
 * will queue up the new toast according to a FIFO model.
 * <li>The duration of a Toast can be set in two ways - using a provided constant
 * such as {@code LENGTH_SHORT} or by providing a custom Duration.
 * <li>If no duration is set then the default is {@code LENGTH_SHORT}.
 * </ul>
 *
 * <p>Example of using a Toast:</p>
 * <pre><code>
 *      Toast toast = new Toast("Hello!");
 *      toast.show();
 * </code></pre>
 */
public class Toast extends Message {

    /**
     * The layer that holds the Toast nodes.
     */
    private static final ToastLayer layer = new ToastLayer();

    /**
     * A list of Toasts to display.
     */
    static final List<Toast> queue = new LinkedList<>();

    /**
     * Creates an empty Toast with {@code LENGTH_SHORT} duration.
     */
    public Toast() {
        // An empty message still counts as a toast: it is queued and timed like any other.
        this("", LENGTH_SHORT);
    }

    /**
     * Creates a Toast instance with the given message and {@code LENGTH_SHORT} duration.
     * @param message A message to be displayed
     */
    public Toast(String message) {
        this(message, LENGTH_SHORT);
    }

    /**
     * Creates a Toast instance with the given message and duration.
     * @param message A message to be displayed
     * @param duration The duration of the Toast
     */
    public Toast(String message, Duration duration) {
        setMessage(message);
        setDuration(duration);
    }

    /**
     * Shows the Toast, or queues it if another Toast is being displayed.
     */
    @Override
    public void show() {
        // Only one toast is on screen at a time. While the layer shows one, later toasts wait in
        // the queue, and ToastLayer takes them from index 0 in FIFO order.
        if (layer.isShowing()) {
            queue.add(this);
        } else {
           layer.showToast(this);
        }
    }

    /**
     * Cancel the toast.
     */
    @Override
    public void cancel() {
        // A queued toast is dropped before it is ever displayed. Any other toast goes to the
        // layer, which ignores it unless it is the one currently shown.
        if (queue.contains(this)) {
            queue.remove(this);
        } else {
            layer.cancelToast(this);
        }
    }
}
