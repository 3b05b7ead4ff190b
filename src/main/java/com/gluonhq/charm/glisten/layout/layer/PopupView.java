package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.animation.FadeInTransition;
import com.gluonhq.charm.glisten.animation.FadeOutTransition;
import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.impl.charm.skin.ScrollableContentView;

import javafx.animation.Transition;
import javafx.beans.NamedArg;
import javafx.beans.Observable;
import javafx.event.ActionEvent;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;

/**
 * A Layer that shows its content in a scrollable box just under the top left corner of an owner
 * node, kept inside the glass pane. It fades in and out, hides on a click outside it, on an action
 * inside it, and when the owner leaves the scene.
 */
public class PopupView extends Layer {

    private final Node ownerNode;
    private final ScrollableContentView content;
    private final GlassPane glassPane;
    private double verticalOffset;

    public PopupView(@NamedArg("ownerNode") Node ownerNode, @NamedArg("content") Node content) {
        this(ownerNode, wrap(content));
    }

    public PopupView(@NamedArg("ownerNode") Node ownerNode, @NamedArg("content") ScrollableContentView content) {
        this.ownerNode = ownerNode;
        this.content = content;
        glassPane = MobileApplication.getInstance().getGlassPane();
        getStyleClass().add("popup-view");
        getChildren().add(content.getScrollPane());

        setShowTransitionFactory(PopupViewShowTransitionFactory.lambdaFactory$(this));
        setHideTransitionFactory(PopupViewHideTransitionFactory.lambdaFactory$(this));
        ownerNode.sceneProperty().addListener(PopupViewSceneListener.lambdaFactory$(this));
        ownerNode.localToSceneTransformProperty().addListener(PopupViewOwnerTransformListener.lambdaFactory$(this));
        glassPane.widthProperty().addListener(PopupViewGlassPaneSizeListener.lambdaFactory$(this));
        glassPane.heightProperty().addListener(PopupViewGlassPaneSizeListener.lambdaFactory$(this));
        prefWidthProperty().addListener(PopupViewPrefWidthListener.lambdaFactory$(this));
        content.getScrollPane().addEventHandler(ActionEvent.ACTION, PopupViewActionHandler.lambdaFactory$(this));
    }

    private static ScrollableContentView wrap(Node node) {
        ScrollableContentView view = new ScrollableContentView();
        view.setContent(node);
        return view;
    }

    /**
     * @return true to size the popup to its content, false to make it as wide as its own
     * preferred width, which the caller sets
     */
    protected boolean useContentSize() {
        return true;
    }

    /**
     * @param offset how far below the owner's top edge the popup starts
     */
    public void setVerticalOffset(double offset) {
        this.verticalOffset = offset;
    }

    /**
     * The content starts from nothing, so it does not show at once before fading in.
     */
    Transition createShowTransition(Layer layer) {
        content.getScrollPane().setOpacity(0);
        return new FadeInTransition(content.getScrollPane());
    }

    static Transition createHideTransition(PopupView view, Layer layer) {
        return new FadeOutTransition(view.content.getScrollPane());
    }

    /**
     * A popup whose owner left the scene, with its view, has nothing left to point at.
     */
    static void onOwnerSceneChanged(PopupView view, Observable o) {
        if (view.ownerNode.getScene() == null) {
            view.hide();
        }
    }

    /**
     * Follows the owner when it moves. Reading the transform again lets the next move notify.
     */
    void updateOnInvalidation(Observable o) {
        ownerNode.getLocalToSceneTransform();
        if (isShowing()) {
            requestLayout();
        }
    }

    /**
     * The content never prefers more than the glass pane, so its cached sizes go when that resizes.
     */
    void refreshOnInvalidation(Observable o) {
        content.getScrollPane().requestLayout();
    }

    static void onPrefWidthChanged(PopupView view, Observable o) {
        if (!view.useContentSize()) {
            view.content.setContainerWidth(view.getPrefWidth());
        }
    }

    static void onAction(PopupView view, ActionEvent e) {
        view.hide();
    }

    @Override
    public void layoutChildren() {
        ScrollPane pane = content.getScrollPane();
        pane.setVisible(isShowing());
        if (isShowing()) {
            Bounds owner = sceneToLocal(ownerNode.localToScene(ownerNode.getLayoutBounds()));
            double w = Math.min(pane.prefWidth(-1), glassPane.getWidth());
            double h = pane.prefHeight(w);
            // Kept inside the glass pane: a popup that would run past the right or bottom edge
            // moves left or up.
            double x = Math.max(0, Math.min(owner.getMinX(), glassPane.getWidth() - w));
            double y = Math.max(0, Math.min(owner.getMinY() + verticalOffset, glassPane.getHeight() - h));
            pane.resizeRelocate(x, y, w, h);
            super.layoutChildren();
        }
    }
}
