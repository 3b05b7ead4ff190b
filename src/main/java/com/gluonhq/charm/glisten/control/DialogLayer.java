/*
 * Shows a dialog's BorderPane in an overlay layer and, on each layout pass while the layer is
 * showing, sizes it to its preferred size capped at 96% of the glass pane and centers it. The
 * layer's auto-hide follows the dialog through a binding. A back-button event hides the dialog.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.Layer;

import javafx.event.Event;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

final class DialogLayer extends Layer {
    
    private final BorderPane borderPane;
    private final Dialog dialog;
    private final GlassPane glassPane;

    public DialogLayer(final BorderPane borderPane, Dialog dialog) {
        this.dialog = dialog;
        this.borderPane = borderPane;
        // Starts hidden; layoutChildren switches visibility to match isShowing on every pass.
        this.borderPane.setVisible(false);
        getChildren().add(borderPane);
        setBackgroundFade(0.5);
        this.glassPane = MobileApplication.getInstance().getGlassPane();
        // Because the property is bound, auto-hide must be changed on the dialog; setting it on
        // the layer directly throws.
        this.autoHideProperty().bind(this.dialog.autoHideProperty());
        addEventHandler(MobileApplication.MobileEvent.BACK_BUTTON_PRESSED, event -> {
            onBackPressed(event);
        });
        
    }

    protected final void onBackPressed(Event event) {
        dialog.hide();
        // Consuming stops the back event from reaching other handlers once the dialog has closed.
        event.consume();
    }

    @Override
    public final void layoutChildren() {
        final boolean showing = isShowing();
        borderPane.setVisible(showing);
        if (showing) {
            double parentWidth = snapSize(glassPane.getWidth());
            double parentHeight = snapSize(glassPane.getHeight());
            // Assumes the center is a VBox; any other center node fails with a ClassCastException.
            VBox dialogContent = (VBox) borderPane.getCenter();
            // Width is the smaller of 96% of the glass pane and the padded preferred width: a 400
            // pane caps at 384, and 16 + 300 + 16 = 332 wins.
            double dw = snapSize(Math.min(parentWidth * 0.96, dialogContent.getPadding().getLeft() 
                    + borderPane.prefWidth(-1) + dialogContent.getPadding().getRight()));
            // Height is computed for the chosen width, so wrapped content grows taller when the
            // width is capped.
            double dh = snapSize(Math.min(parentHeight * 0.96, borderPane.prefHeight(dw)));
            // Centering offsets, for example (400 / 2) - (332 / 2) = 34 from the left edge.
            borderPane.resizeRelocate((parentWidth / 2.0) - (dw / 2.0), (parentHeight / 2.0) - (dh / 2.0), dw, dh);
            super.layoutChildren();
        }
    }
}
