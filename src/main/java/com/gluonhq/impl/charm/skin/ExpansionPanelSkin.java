/*
 * Shows either the panel's collapsed or its expanded content, with an arrow button placed at the
 * top right of the content area that flips the expanded property. A change of that property starts
 * a 350 ms Transition that moves animationProgress and requests layout on each frame.
 * layoutChildren and computePrefHeight then interpolate the height between the collapsed and
 * expanded preferred heights and clip the content to it. The content node sits at child index 0,
 * ahead of the button container. Nodes are swapped at the start of an expand and at the end of a
 * collapse, so whatever is shrinking or growing stays visible throughout.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.ExpansionPanel;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;

import javafx.animation.Transition;
import javafx.beans.Observable;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class ExpansionPanelSkin extends SkinBase<ExpansionPanel> {

    /**
     * Cycle length of each expand or collapse transition.
     */
    static final Duration ANIMATION_DURATION = Duration.millis(350);

    /**
     * True from the start of an expand until onExpandFinished; while this or collapsing is set,
     * computePrefHeight interpolates between the two contents.
     */
    boolean expanding;
    private boolean collapsing;

    private final StackPane buttonContainer;
    private final Button expandButton;

    /**
     * Ranges from 0, the collapsed height, to 1, the expanded height; at rest it is 1, the full
     * height of the content shown.
     */
    double animationProgress = 1;

    public ExpansionPanelSkin(final ExpansionPanel panel) {
        super(panel);
        buttonContainer = new StackPane();
        // The button starts with the down arrow; an expanded panel switches it to the up arrow
        // below.
        expandButton = MaterialDesignIcon.KEYBOARD_ARROW_DOWN.button();
        buttonContainer.getChildren().add(expandButton);
        getChildren().add(buttonContainer);
        expandButton.getStyleClass().add("expand-button");
        buttonContainer.getStyleClass().add("expand-button-container");
        expandButton.setOnAction(e -> toggleExpanded(panel, e));
        // The toggle only flips the property; this listener does the node swap, icon change and
        // animation.
        registerInvalidationListener(panel.expandedProperty(), this::onExpandedChanged);

        if (panel.isExpanded()) {
            expandButton.setText(MaterialDesignIcon.KEYBOARD_ARROW_UP.text);
            getChildren().add(0, panel.getExpandedContent());
        } else {
            Node collapsedContent = panel.getCollapsedContent();
            if (collapsedContent != null) {
                getChildren().add(0, collapsedContent);
            }
        }
    }

    static void toggleExpanded(ExpansionPanel panel, ActionEvent e) {
        panel.setExpanded(!panel.isExpanded());
    }

    final void onExpandedChanged(Observable o) {
        ExpansionPanel panel = getSkinnable();
        Node collapsedContent = panel.getCollapsedContent();
        Node expandedContent = panel.getExpandedContent();
        // Only when both contents exist does a change do anything: otherwise no swap, no animation
        // and no icon change.
        if (collapsedContent != null && expandedContent != null) {
            if (panel.isExpanded()) {
                // An expand swaps in the expanded content at once, so it grows out from the
                // collapsed height under its clip; a collapse keeps it until the transition ends.
                getChildren().remove(getSkinnable().getCollapsedContent());
                getChildren().add(0, panel.getExpandedContent());
                expanding = true;
            } else {
                collapsing = true;
            }
            expandButton.setText(panel.isExpanded() ? MaterialDesignIcon.KEYBOARD_ARROW_UP.text : MaterialDesignIcon.KEYBOARD_ARROW_DOWN.text);

            // v runs from 0 to 1 over the cycle: at v = 0.25 an expand has progress 0.25, a
            // collapse 0.75.
            Transition expandTransition = new Transition() {
                {
                    setCycleDuration(ANIMATION_DURATION);
                }

                @Override
                protected void interpolate(double v) {
                    // A collapse runs the other way, from the expanded height down.
                    animationProgress = collapsing ? 1 - v : v;
                    getSkinnable().requestLayout();
                }
            };
            expandTransition.setOnFinished(e -> onExpandFinished(panel, e));
            // Starts from the height shown now, so the first layout pass keeps it.
            animationProgress = collapsing ? 1 : 0;
            // The button stays disabled until onExpandFinished, so it cannot start another toggle
            // mid-animation.
            expandButton.setDisable(true);
            expandTransition.playFromStart();
        }
    }

    /**
     * At the end a collapse swaps in the collapsed content; progress returns to 1, which means the
     * full height of whichever content is now shown.
     */
    final void onExpandFinished(ExpansionPanel panel, ActionEvent e) {
        if (collapsing) {
            getChildren().remove(panel.getExpandedContent());
            getChildren().add(0, panel.getCollapsedContent());
        }
        expanding = false;
        collapsing = false;
        animationProgress = 1;
        expandButton.setDisable(false);
    }

    @Override
    protected void layoutChildren(double contentX, double contentY, double contentWidth, double contentHeight) {
        ExpansionPanel panel = getSkinnable();

        Node collapsedContent = panel.getCollapsedContent();
        Node expandedContent = panel.getExpandedContent();

        // With no node for the current state the button is hidden and nothing is laid out.
        if ((panel.isExpanded() && expandedContent == null) || (!panel.isExpanded() && collapsedContent == null)) {
            buttonContainer.setVisible(false);
        } else {
            buttonContainer.setVisible(true);

            final double w = contentWidth;
            final double h = contentHeight;
            final double collapsedHeight = collapsedContent == null ? 0 : collapsedContent.prefHeight(w);
            // Example: collapsed preferred height 40, content height 200, progress 0.25 gives 40 +
            // 160 × 0.25 = 80.
            final double animatedHeight = collapsedHeight + (h - collapsedHeight) * animationProgress;

            // A new clip each pass hides whatever the content draws beyond the animated height.
            Rectangle clipRectangle = new Rectangle(w, animatedHeight);
            Node content = getChildren().get(0);

            double buttonContainerWidth = buttonContainer.prefWidth(-1);
            double buttonContainerHeight = buttonContainer.prefHeight(buttonContainerWidth);
            buttonContainer.resize(buttonContainerWidth, buttonContainerHeight);
            // Right edge of the content area, at the top inset.
            buttonContainer.setLayoutX(snappedLeftInset() + w - buttonContainerWidth);
            buttonContainer.setLayoutY(snappedTopInset());

            content.resizeRelocate(contentX, contentY, w, animatedHeight);
            content.setClip(clipRectangle);
        }
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        ExpansionPanel panel = getSkinnable();
        double contentHeight;

        if (expanding || collapsing) {
            // During animation both preferred heights are used: collapsed 40, expanded 240 and
            // progress 0.5 give 140 plus the insets.
            double collapsedHeight = panel.getCollapsedContent().prefHeight(width);
            double expandedHeight = panel.getExpandedContent().prefHeight(width);
            contentHeight = collapsedHeight + (expandedHeight - collapsedHeight) * animationProgress;
        } else { // not animating
            // At rest only the content for the current state counts, and a missing node counts as
            // 0.
            if (panel.isExpanded()) {
                contentHeight = panel.getExpandedContent() == null ? 0 : panel.getExpandedContent().prefHeight(width);
            } else {
                contentHeight = panel.getCollapsedContent() == null ? 0 : panel.getCollapsedContent().prefHeight(width);
            }
        }
        return topInset + contentHeight + bottomInset;
    }

}
