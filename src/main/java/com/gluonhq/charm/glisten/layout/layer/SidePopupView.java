/*
 * A layer that slides one content node in from an edge of the screen and sizes it against the
 * application's glass pane. The constructor stores the side, adds the content as the layer's
 * child, and registers show and hide transition factories. Each factory builds an animation that
 * matches the edge. When fading is requested, a listener on each animation's clock moves the
 * background dim between 0 and 0.5. A left swipe or the back button hides the layer, and the
 * back-button event is consumed.
 */
package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.animation.FadeInDownBigTransition;
import com.gluonhq.charm.glisten.animation.FadeInLeftBigTransition;
import com.gluonhq.charm.glisten.animation.FadeInRightBigTransition;
import com.gluonhq.charm.glisten.animation.FadeInUpBigTransition;
import com.gluonhq.charm.glisten.animation.FadeOutDownBigTransition;
import com.gluonhq.charm.glisten.animation.FadeOutLeftBigTransition;
import com.gluonhq.charm.glisten.animation.FadeOutRightBigTransition;
import com.gluonhq.charm.glisten.animation.FadeOutUpBigTransition;
import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.Layer;

import javafx.animation.Transition;
import javafx.beans.NamedArg;
import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.input.SwipeEvent;
import javafx.util.Duration;

public class SidePopupView extends Layer {
    
    /**
     * Shared by every show and hide animation; the background-fade formulas divide by this cycle
     * length, so the dim always spans the whole slide.
     */
    private static final Duration fadeDuration = Duration.millis(600);
    /**
     * Null when no application instance exists at construction; layoutChildren then fetches it on
     * the first visible layout.
     */
    private GlassPane glassPane = null;
    
    public SidePopupView(@NamedArg("content") Node content){
        this(content, Side.LEFT, true);
    }
    
    /**
     * The content is added as a child only when non-null. The factories below capture the content
     * and fadeRequired, but they call getSide() each time they run. A side changed after
     * construction therefore applies to the next show or hide.
     */
    public SidePopupView(@NamedArg(value="content") Node content, @NamedArg(value="side") Side side, @NamedArg(value="fadeRequired") Boolean fadeRequired){
        this.content=content;
        setSide(side);
        if ( content != null) {
            getChildren().add(content);
        }

        MobileApplication app = MobileApplication.getInstance();
        if (app != null) {
            glassPane = app.getGlassPane();
        }

        // The factory argument is not used by the animation; the transition is built from the
        // captured content instead.
        setShowTransitionFactory(layer -> {
            return createShowTransition(content, fadeRequired, layer);
        });
        setHideTransitionFactory(layer -> {
            return createHideTransition(content, fadeRequired, layer); 
        });
        
        // Registered for every side, so a left swipe also hides a popup that entered from the
        // right, top or bottom.
        setOnSwipeLeft(e -> hideOnSwipe(e));
        addEventHandler(MobileApplication.MobileEvent.BACK_BUTTON_PRESSED, e -> hideOnBackButton(e));
    }
    
    
    /**
     * The content travels away from its own edge: TOP slides down and BOTTOM slides up. The
     * default branch covers LEFT.
     */
    final Transition createShowTransition(@NamedArg(value="content") Node content, @NamedArg(value="fadeRequired") Boolean fadeRequired, Layer layer) {
        Transition t;
        switch (getSide()) {
            case RIGHT:
                t = new FadeInRightBigTransition(content, false, fadeDuration);
                break;
            case TOP:
                t = new FadeInDownBigTransition(content, false, fadeDuration);
                break;
            case BOTTOM:
                t = new FadeInUpBigTransition(content, false, fadeDuration);
                break;
            default:
                t = new FadeInLeftBigTransition(content, false, fadeDuration);
                break;
        }
        // Zero delay starts the slide as soon as the layer asks for it, so the dim listener sees
        // time advance from the first frame.
        t.setDelay(Duration.ZERO);
        // Without this listener the background dim is never changed by the show animation.
        if (fadeRequired) {
            // Add fading to the transition
            t.currentTimeProperty().addListener(obs -> {
                updateShowBackgroundFade(t, obs);
            });
        }
        return t;
    }
    
    final void updateShowBackgroundFade(Transition t, Observable obs) {
        // Dim grows linearly with elapsed time. With the 600 ms cycle, at 300 ms it is 300 / 600 *
        // 0.5 = 0.25, and at the end it reaches 0.5.
        setBackgroundFade(t.getCurrentTime().toMillis() / t.getCycleDuration().toMillis() * 0.5);
    }

    final Transition createHideTransition(@NamedArg(value="content") Node content, @NamedArg(value="fadeRequired") Boolean fadeRequired, Layer layer) {
        Transition t;
        switch (getSide()) {
            case RIGHT:
                t = new FadeOutRightBigTransition(content, false, fadeDuration);
                break;
            case TOP:
                t = new FadeOutUpBigTransition(content, false, fadeDuration);
                break;
            case BOTTOM:
                t = new FadeOutDownBigTransition(content, false, fadeDuration);
                break;
            default:
                t = new FadeOutLeftBigTransition(content, false, fadeDuration);
                break;
        }
        t.setDelay(Duration.ZERO);
        // As on show, the background is only updated while the animation's clock is running.
        if (fadeRequired) {
            // Add fading to the transition
            t.currentTimeProperty().addListener(obs -> {
                updateHideBackgroundFade(t, obs);
            });
        }
        return t;
    }
    
    
    private void updateHideBackgroundFade(Transition t, Observable obs) {
        // Mirror of the show fade, from 0.5 down to 0. At 150 ms it is 0.5 * (1 - 150 / 600) =
        // 0.375, and at 600 ms it reaches 0.
        setBackgroundFade(0.5 * (1 - t.getCurrentTime().toMillis() / t.getCycleDuration().toMillis()));
    }
    
    
    private void hideOnSwipe(SwipeEvent event) {
        hide();
    }
    
    private void hideOnBackButton(MobileApplication.MobileEvent event) {
        hide();
        // Consuming stops the back press from travelling further once this layer has hidden.
        event.consume();
    }
    
    private Node content;
    
    /**
     * Defaults to LEFT, but the constructor always overwrites it with its own side argument.
     */
    private final ObjectProperty<Side> side = new SimpleObjectProperty<>(Side.LEFT);

    public final ObjectProperty<Side> sideProperty() {
        return side;
    }

    public final void setSide(Side side) {
        this.side.set(side);
    }

    public final Side getSide() {
        return side.get();
    }
    
    
    @Override
    public void layoutChildren(){
     
        // Content is shown only while the layer is showing; when hidden, no sizing or child layout
        // is done.
        boolean isVisible = isShowing();
        content.setVisible(isVisible);
        
        if (isVisible) {
            if (glassPane == null) {
                // Fetch lazily if it wasn't available at construction
                glassPane = MobileApplication.getInstance().getGlassPane();
            }
            
            double y = 0;
            double x = 0;
            double w = 0;
            double h = 0;

            // LEFT and RIGHT take the full glass-pane height and the content's preferred width for
            // that height. TOP and BOTTOM take the full width and the preferred height. RIGHT and
            // BOTTOM then push the content to the far edge; for example, a 400-wide pane with a
            // 250 preferred width gives x = 150.
            switch (getSide()) {
                case LEFT:
                    h = glassPane.getHeight();
                    w = content.prefWidth(h);
                    break;
                case RIGHT:
                    h = glassPane.getHeight();
                    w = content.prefWidth(h);
                    x = glassPane.getWidth() - w;
                    break;
                case TOP:
                    w = glassPane.getWidth();
                    h = content.prefHeight(w);
                    break;
                case BOTTOM:
                    w = glassPane.getWidth();
                    h = content.prefHeight(w);
                    y = glassPane.getHeight() - h;
                    break;
            }
            // The content is placed first, and then the base layer layout runs.
            content.resizeRelocate(x, y, w, h);
            super.layoutChildren();
        }
    }

    @Override
    protected double computePrefWidth(double height) {
        // The preferred size is the content's preferred size plus this layer's snapped insets;
        // height is passed through unchanged.
        return snappedLeftInset() + content.prefWidth(height) + snappedRightInset();
    }

    @Override
    protected double computePrefHeight(double width) {
        return snappedTopInset() + content.prefHeight(width) + snappedBottomInset();
    }
}
