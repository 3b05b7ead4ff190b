/*
 * Lays out a mobile screen as stacked children: the current root node, the status bar view and app
 * bar, a black veil, then each layer of a list shared by every instance. Changes to that list add
 * or remove layers as children and hook their showing property. A showing change defers work to
 * the next layout pass, which picks the last layer as top layer, binds the veil's opacity to its
 * fade and drops layers neither showing nor visible. Until initialize runs, layout skips the app
 * bar and veil.
 */
package com.gluonhq.charm.glisten.application;

import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.impl.charm.layer.ViewRegistry;
import com.sun.javafx.geom.BaseBounds;
import com.sun.javafx.geom.RectBounds;
import com.sun.javafx.geom.transform.BaseTransform;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.Transition;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

/**
 * A glass pane holds the {@link StatusBar} and the {@link AppBar}.
 * On top of them every {@link Layer} is added, with the current {@link View}
 * still on the bottom.
 * 
 * @see Layer
 * @see StatusBar
 * @see AppBar
 * @see View
 */
public class GlassPane extends BorderPane {
    /*
     * This is a hook into the system to give ViewRegistry access to the layers
     * without exposing it publicly.
     */
    static {
        // Hands the registry a supplier of the static list, so it sees the same layers every pane
        // adds as children.
        ViewRegistry.setAccessor(() -> GlassPane.getLayers());
    }
    static ObservableList<Layer> getLayers() {
        return layers;
    }

    /**
     * Static, so every pane shares it; list order is stacking order, and the last element becomes
     * the top layer.
     */
    private static ObservableList<Layer> layers = FXCollections.observableArrayList();
    private Region veil;
    Transition showTransition;
    Node transitionNode;
    /**
     * Reused each layout pass to gather layers for removal after the loop, so the list is not
     * changed while iterated.
     */
    private List<Node> hiddenLayers = new ArrayList<>();
    private Layer topLayer;
    private StatusBar statusBar;
    private AppBar appBar;
    /**
     * Set by any layer's showing change; the next layout pass recomputes the top layer and clears
     * it.
     */
    private boolean layoutPending;

    private InvalidationListener showingListener = this::onLayerShowingChanged;
    
    GlassPane() {
        // Added layers are appended after all existing children, so they stack on top.
        layers.addListener((ListChangeListener.Change<? extends Layer> c) -> {
            while (c.next()) {
                if (c.wasAdded()) {
                    getChildren().addAll(c.getAddedSubList());
                    // for every added layer, add the showing listener
                    for (Layer layer : c.getAddedSubList()) {
                        layer.showingProperty().addListener(showingListener);
                    }
                } else if (c.wasRemoved()) {
                    getChildren().removeAll(c.getRemoved());
                    // for every removed layer, remove the showing listener
                    for (Layer layer : c.getRemoved()) {
                        layer.showingProperty().removeListener(showingListener);
                    }
                }
            }
            // Runs once per notification, after every sub-change, so the top layer is the last of
            // the final list.
            updateTopLayer();
        });
    }
    
    final void onLayerShowingChanged(Observable o) {
        layoutPending = true;
        requestLayout();
    }
    
    final void initialize() {        
        // Both come from the MobileApplication instance, so it must exist before this runs.
        statusBar = MobileApplication.getInstance().getStatusBar();
        appBar = MobileApplication.getInstance().getAppBar();
        appBar.visibleProperty().addListener(this::onAppBarVisibilityChanged);

        veil = new Region();
        // Starts transparent; layoutChildren enables hit testing only while a showing layer calls
        // for it.
        veil.setMouseTransparent(true);
        veil.setPickOnBounds(false);
        // A press hides every showing auto-hide layer, not just the top one.
        veil.setOnMousePressed(mouseEvent -> {
            for (Layer layer : layers) {
                if (layer.isShowing() && layer.isAutoHide()) {
                    layer.hide();
                }
            }
        });
        veil.setBackground(new Background(new BackgroundFill(Color.BLACK, CornerRadii.EMPTY, Insets.EMPTY)));
        veil.opacityProperty().bind(fadeAmount);

        // Added after any root, so the bars sit above the root and the veil above the bars.
        getChildren().addAll(statusBar.view, appBar, veil);
    }
    
    private void onAppBarVisibilityChanged(Observable o) {
        requestLayout();
    }

    /**
     * Reports bounds as the pane's own width by height from the origin, whatever its children
     * cover.
     */
    public BaseBounds impl_computeGeomBounds(BaseBounds bounds, BaseTransform tx) {
        return new RectBounds(0, 0, (float) getWidth(), (float) getHeight());
    }

    private ObjectProperty<Node> root = new SimpleObjectProperty<Node>(GlassPane.this, "root") {
        private Node child = null;

        @Override protected final void invalidated() {
            final Node value = get();
            // A show transition still running is stopped, and its pending child swap happens at
            // once, before the new root is added; its view, left before it has shown, gets no
            // SHOWN event.
            if (showTransition != null && showTransition.getStatus() == Animation.Status.RUNNING) {
                showTransition.stop();
                replaceChild(transitionNode);
            }
            // Index 1 puts the new root just above the previous one at index 0, under bars, veil
            // and layers; with no previous root it goes to 0.
            getChildren().add(child == null ? 0 : 1, value);
            if (value instanceof View) {
                showTransition = ((View) value).getShowTransition();
                // The old root is removed only when the new view's transition ends, so both are in
                // the scene while it runs.
                showTransition.setOnFinished(ae -> onShowFinished(value, ae));
                transitionNode = value;
                // Lays out the new view first so the transition animates it at its final size and
                // place.
                layoutChildren();
                showTransition.play();
            } else {
                // A non-View root replaces the previous one at once and gets no lifecycle event.
                replaceChild(value);
            }
        }

        private void replaceChild(Node newChild) {
            if (child != null) {
                GlassPane.this.getChildren().remove(child);
            }
            this.child = newChild;
        }

        final void onShowFinished(Node value, ActionEvent ae) {
            replaceChild(value);
            Event.fireEvent(value, new LifecycleEvent(value, LifecycleEvent.SHOWN));
        }
    };

    final void setRoot(Node value) {
        root.set(value);
    }

    public final Node getRoot() {
        return root.get();
    }

    @Override protected void layoutChildren() {
        if (layoutPending) {
            updateTopLayer();
            layoutPending = false;
        }
        final double width = getWidth();
        final double height = getHeight();

        final double appBarHeight = (appBar != null && appBar.isVisible()) ? appBar.prefHeight(width) : 0;

        if (appBar != null) {
            appBar.resizeRelocate(0, 0, width, appBarHeight);
        }
        final Node root = getRoot();
        if (root != null) {
            // Example: height 800 and app bar 56 put the root at y 56 with height 744; a hidden
            // app bar gives it all 800.
            root.resizeRelocate(0, appBarHeight, width, height - appBarHeight);
        }
        if (veil != null) {
            veil.resizeRelocate(0, 0, width, height);
        }
        boolean showingPane = false;
        hiddenLayers.clear();

        for (Layer layer: layers) {
            // Once true it stays true: some layer is showing and takes mouse input.
            showingPane = showingPane ? true : (layer.isShowing() && !layer.isMouseTransparent());
            layer.layoutChildren();
            // layers that are neither showing nor visible are removed
            if (! (layer.isShowing() || layer.isVisible()) ) {
                hiddenLayers.add(layer);
            }
        }
        
        // Removal goes through the list listener, which drops children, detaches listeners and
        // recomputes the top layer.
        layers.removeAll(hiddenLayers);

        if (veil != null) {
            boolean mouseTransparent = false;
            // A non-auto-hide top layer lets presses pass through the veil; otherwise the veil
            // catches presses only while a showing layer takes mouse input.
            if (topLayer != null && !topLayer.isAutoHide()) {
                mouseTransparent = true;
            } else {
                mouseTransparent = !showingPane;
            }
            veil.setMouseTransparent(mouseTransparent);
        }
    }

    /**
     * Example: with layers A then B, B is top and the veil fades with B; removing B makes A top
     * and rebinds to A.
     */
    private void updateTopLayer() {
        boolean layerListChanged = false;
        if (! layers.isEmpty()) {
            Layer layer = layers.get(layers.size() - 1);
            if (layer != topLayer) {
                topLayer = layer;
                layerListChanged = true;
            }
        } else {
            // Unbinding must come first, since setting a bound property throws; the veil then goes
            // fully clear.
            if (topLayer != null) {
                fadeAmount.unbind();
                fadeAmount.set(0.0);
            }
            topLayer = null;
        }
        if (layerListChanged) {
            // the veil follows the background fade of the top layer
            fadeAmount.unbind();
            fadeAmount.bind(topLayer.backgroundFadeProperty());
        }
    }

    /**
     * Drives the veil's opacity, bound to the top layer's background fade or 0 with no layers.
     */
    private DoubleProperty fadeAmount = new SimpleDoubleProperty(this, "backgroundFade");
}
