/*
 * Shows toasts as a mouse-transparent layer holding one label, horizontally centered with its top
 * edge at 80% of the glass pane height. showToast sets the text, shows the layer and starts a
 * pause timer. When the timer ends, or the toast is cancelled, the fade-in is stopped and the
 * layer hides. The fade-out's finish handler sets opacity to zero and pulls the next toast from
 * Toast.queue, so queued toasts play one after another.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.animation.FadeInTransition;
import com.gluonhq.charm.glisten.animation.FadeOutTransition;
import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.Layer;

import javafx.animation.Animation;
import javafx.animation.PauseTransition;
import javafx.animation.Transition;
import javafx.event.ActionEvent;
import javafx.scene.control.Label;
import javafx.util.Duration;

final class ToastLayer extends Layer {

    private final Label messageLabel;
    private final GlassPane glassPane;

    private FadeInTransition fadeIn;
    private Toast currentToast;
    private Transition displayTimer;

    ToastLayer() {
        messageLabel = new Label();
        glassPane = MobileApplication.getInstance().getGlassPane();
        this.setAutoHide(false);
        // Mouse transparency lets clicks and touches pass through the toast to the content below.
        this.setMouseTransparent(true);
        this.setShowTransitionFactory(this::createShowTransition);
        this.setHideTransitionFactory(this::createHideTransition);
        getChildren().add(messageLabel);
        getStyleClass().add("toast");
    }

    final Transition createShowTransition(Layer layer) {
        // fadeIn is assigned only on the first call of this factory and reused afterwards; the
        // stop calls on it depend on that.
        if (fadeIn == null) {
            fadeIn = new FadeInTransition(this);
            fadeIn.setDelay(Duration.ZERO);
        }
        return fadeIn;
    }

    /**
     * A new fade-out per hide, each ending in onHideFinished.
     */
    final Transition createHideTransition(Layer layer) {
        Transition out = new FadeOutTransition(this);
        out.setOnFinished(this::onHideFinished);
        return out;
    }

    private void onHideFinished(ActionEvent a) {
        // make sure the layer stays hidden
        setOpacity(0);

        showNextToast();
    }

    @Override
    public final void layoutChildren() {
        final boolean showing = isShowing();

        messageLabel.setVisible(showing);

        if (showing) {
            double parentWidth = glassPane.getWidth();
            double parentHeight = glassPane.getHeight();

            // Passing -1 asks for the unconstrained preferred width, and the height is then
            // computed for that width.
            double toastWidth = messageLabel.prefWidth(-1);

            double toastHeight = messageLabel.prefHeight(toastWidth);

            // Example: a 400 by 800 pane and a 120-wide label give x = 200 - 60 = 140 and y = 640.
            double snappedX = snapPosition(parentWidth / 2.0 - toastWidth / 2.0);

            //80%
            double snappedY = snapPosition(parentHeight * 0.8);

            // snap width/height of the toast to pixel boundaries
            double snappedToastWidth = snapSize(toastWidth);
            double snappedToastHeight = snapSize(toastHeight);

            messageLabel.resizeRelocate(snappedX, snappedY, snappedToastWidth, snappedToastHeight);
            super.layoutChildren();
        }
    }

    final void showToast(Toast toast) {
        this.currentToast = toast;

        String message = toast.getMessage();
        Duration duration = toast.getDuration();

        messageLabel.setText(message);

        // Each toast gets its own timer of the toast's duration, started only after show.
        displayTimer = new PauseTransition(duration);
        displayTimer.setOnFinished(this::onDisplayFinished);

        this.show();

        displayTimer.playFromStart();
    }

    private void onDisplayFinished(ActionEvent a) {
        // Stopping the fade-in first keeps it from running against the fade-out started by hide.
        fadeIn.stop();
        hide();
    }

    /**
     * Only the current toast is affected. It is hidden early only while its timer still runs, and
     * the next queued toast is then requested either way.
     */
    final void cancelToast(Toast toast) {
        if (toast.equals(currentToast)) {
            if (displayTimer != null && displayTimer.getStatus() == Animation.Status.RUNNING) {
                fadeIn.stop();
                displayTimer.stop();
                hide();
            }
            showNextToast();
        }
    }

    private void showNextToast() {
        // Takes the oldest queued toast, giving first-in, first-out order.
        if (!Toast.queue.isEmpty()) {
            showToast(Toast.queue.remove(0));
        }
    }
}
