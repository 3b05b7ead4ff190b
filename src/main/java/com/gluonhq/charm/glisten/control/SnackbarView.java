/*
 * Shows one snackbar at a time in a bottom side popup, with a message, a filler region and an
 * optional action button. Each showSnackbar call refreshes the controls and starts a pause timer.
 * The timer, the action or dismiss leads to hide. The hide fade-out's finish handler takes the
 * next snackbar from Snackbar.queue, chaining queued snackbars. The fields current and timeout let
 * dismiss act only on the snackbar still on screen.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.animation.FadeOutDownBigTransition;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.charm.glisten.layout.layer.SidePopupView;

import javafx.animation.Animation;
import javafx.animation.PauseTransition;
import javafx.animation.Transition;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.util.Duration;

final class SnackbarView extends SidePopupView {

    private final Label messageLabel;
    private final Button actionButton;
    private final HBox container;
    private Transition timeout;
    private Message current;

    SnackbarView() {
        // The HBox given as content is read back below as the first child and used as the styled
        // container.
        super(new HBox(), Side.BOTTOM, false);
        // Turned off so the timer, the action and dismiss decide when the snackbar hides.
        setAutoHide(false);
        messageLabel = new Label();
        actionButton = new Button();
        actionButton.getStyleClass().add("flat");
        Region fillSpace = new Region();
        // The growing filler pushes the action button to the right edge.
        HBox.setHgrow(fillSpace, Priority.ALWAYS);

        container = (HBox) this.getChildren().get(0);
        container.getStyleClass().setAll("snackbar");
        container.setAlignment(Pos.CENTER);
        container.getChildren().addAll(messageLabel, fillSpace, actionButton);
    }

    public final void showSnackbar(Snackbar snackbar) {
        this.current = snackbar;
        final String actionButtonText = snackbar.getActionText();
        // update data
        messageLabel.setText(snackbar.getMessage());
        actionButton.setText(actionButtonText);
        actionButton.setOnAction(a -> {
            onAction(snackbar, a);
        });
        // A null or empty action text hides the button, and unmanaging it keeps it from taking
        // layout space.
        actionButton.setVisible(actionButtonText != null && !actionButtonText.isEmpty());
        actionButton.setManaged(actionButton.isVisible());

        // The hide transition is rebuilt on each hide, so every hide ends by trying the queue.
        setHideTransitionFactory(this::createHideTransition);
        // A fresh timer per snackbar replaces the previous one, whose reference is dropped.
        timeout = new PauseTransition(snackbar.getDuration());
        timeout.setOnFinished(a -> {
            onTimeout(a);
        });
        this.show();

        timeout.playFromStart();
    }

    /**
     * The user handler runs first; dismiss then hides only if this snackbar is still current and
     * its timer is running.
     */
    final void onAction(Snackbar snackbar, ActionEvent a) {
        if (snackbar.getOnAction() != null) {
            snackbar.getOnAction().handle(a);
        }
        dismiss(snackbar);
    }

    final Transition createHideTransition(Layer layer) {
        Transition t = new FadeOutDownBigTransition(container, false);
        t.setDelay(Duration.ZERO);
        // Reaching the end of the fade-out is what advances the queue.
        t.setOnFinished(this::showNext);
        return t;
    }

    private void showNext(ActionEvent a) {
        // Queue is first in, first out: the head entry is removed and shown.
        if (!Snackbar.queue.isEmpty()) {
            showSnackbar(Snackbar.queue.remove(0));
        }
    }

    private void onTimeout(ActionEvent a) {
        hide();
    }

    /**
     * When the timer has already finished, a hide is already under way, so this does nothing; the
     * same applies to a snackbar that is not current.
     */
    public final void dismiss(Snackbar snackbar) {
        if (snackbar.equals(current)
                && timeout != null && timeout.getStatus() == Animation.Status.RUNNING) {
            timeout.stop();
            hide();
        }
    }
}
