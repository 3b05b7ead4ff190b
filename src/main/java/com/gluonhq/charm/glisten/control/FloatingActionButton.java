package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.animation.ShrinkExpandAnimation;
import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;
import com.sun.javafx.beans.IDProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javafx.animation.Animation;
import javafx.animation.ParallelTransition;
import javafx.animation.Transition;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.transform.Transform;
import javafx.util.Duration;

/**
 * This component shows a circular button which is always displayed on top of the content contained in the view. 
 * It is typically used to represent the primary action on a view.
 */
@IDProperty("id")
public class FloatingActionButton {

    public static final String STYLE_CLASS_MINI = "mini";
    

    /**
     * Static, so one attached node is shared by every FloatingActionButton; while non-null, all
     * five position functions delegate to positionFor.
     */
    private static Node attachedNode = null;
    private static Point2D sceneOffset;
    /**
     * Key of the button's transform listener on the attached node, among the button's properties.
     */
    private static final String TRANSFORM_LISTENER = "fab-transform-listener";

    /**
     * Position functions run on every layout pass, so they track glass pane resizes.
     */
    public static final Function<FloatingActionButton, Point2D> TOP_LEFT = button -> topLeftPosition(button);
    
    public static final Function<FloatingActionButton, Point2D> TOP_RIGHT = button -> topRightPosition(button);
    
    public static final Function<FloatingActionButton, Point2D> BOTTOM_LEFT = button -> bottomLeftPosition(button);
    
    public static final Function<FloatingActionButton, Point2D> BOTTOM_CENTER = button -> bottomCenterPosition(button);
    
    public static final Function<FloatingActionButton, Point2D> BOTTOM_RIGHT = button -> bottomRightPosition(button);
    
    
    private ButtonLayer layer;
    private Side side;

    private boolean relayoutPending = false;

    private final StringProperty text = new SimpleStringProperty(this, "text", MaterialDesignIcon.ADD.text);
    private final ObjectProperty<EventHandler<ActionEvent>> onAction = new SimpleObjectProperty<>(this, "onAction");
    private final ReadOnlyBooleanWrapper showing = new ReadOnlyBooleanWrapper(this, "showing");
    /** 
     * Sets a single reference to identify a particular node in the scene graph.
     */
    private final StringProperty idValue = new SimpleStringProperty();

    private Function<FloatingActionButton, Point2D> positionFunction = BOTTOM_RIGHT;    
    private final Button button;
    
    /**
     * Integer codes for positionFor; any other code falls through to bottom right.
     */
    private static final class Position {
    
        public static final int TOP_LEFT = 1;
        public static final int TOP_RIGHT = 2;
        public static final int BOTTOM_LEFT = 3;
        public static final int BOTTOM_CENTER = 4;
        public static final int BOTTOM_RIGHT = 5;
                    
        protected Position() {}       
        
    }


    static Point2D topLeftPosition(FloatingActionButton fab) {
        final AppBar appBar = MobileApplication.getInstance().getAppBar();
        
        final Button button = fab.button;
        if (attachedNode != null) {
            return positionFor(button, Position.TOP_LEFT);
        } 
        // 24 px from the left and 24 px below the app bar.
        return new Point2D(24, 24 + appBar.getHeight());        
    }
    
    static Point2D topRightPosition(FloatingActionButton fab) {
        final GlassPane glassPane = MobileApplication.getInstance().getGlassPane();     
        final AppBar appBar = MobileApplication.getInstance().getAppBar();
        
        final double width = glassPane.getWidth();
        final Button button = fab.button;
        final double w = button.prefWidth(-1);
        
        if (attachedNode != null) {
            return positionFor(button, Position.TOP_RIGHT);
        } 
        
        // Example: glass pane 400 wide, button 56 wide gives x = 320.
        return new Point2D(width - w - 24, 24 + appBar.getHeight());    
    }
    
    static Point2D bottomLeftPosition(FloatingActionButton fab) {
        final GlassPane glassPane = MobileApplication.getInstance().getGlassPane();     
        final double height = glassPane.getHeight();
        final Button button = fab.button;
        final double w = button.prefWidth(-1);
        final double h = button.prefHeight(w);
        
        if (attachedNode != null) {
            return positionFor(button, Position.BOTTOM_LEFT);
        }
        
        return new Point2D(24, height - h - 24);    
    }

    static Point2D bottomCenterPosition(FloatingActionButton fab) {
        final GlassPane glassPane = MobileApplication.getInstance().getGlassPane();     
        final double width = glassPane.getWidth();
        final double height = glassPane.getHeight();
        final Button button = fab.button;
        final double w = button.prefWidth(-1);
        final double h = button.prefHeight(w);
        
        if (attachedNode != null) {
            return positionFor(button, Position.BOTTOM_CENTER);
        }
        
        // Example: width 400, button 56 gives x = 200 - 28 = 172.
        return new Point2D(width / 2.0 - w / 2.0, height - h - 24);    
    }
    
    static Point2D bottomRightPosition(FloatingActionButton fab) {
        final GlassPane glassPane = MobileApplication.getInstance().getGlassPane();     
        final double width = glassPane.getWidth();
        final double height = glassPane.getHeight();
        final Button button = fab.button;
        final double w = button.prefWidth(-1);
        final double h = button.prefHeight(w);
        
        if (attachedNode != null) {
            return positionFor(button, Position.BOTTOM_RIGHT);
        }
        
        // Example: glass pane 800 high, button 56 high gives y = 720.
        return new Point2D(width - w - 24, height - h - 24);
    }
    
    
    /**
     * Replaces the attached node for all buttons and adds a scene listener on each call.
     */
    public static final void attachTo(Node node) {        
        attachedNode = node;
        node.sceneProperty().addListener((value, oldScene, newScene) -> updateSceneOffset(node, value, oldScene, newScene));
        // A node already in a scene gets no scene change, so its offset is taken now.
        if (node.getScene() != null) {
            updateSceneOffset(node, node.sceneProperty(), null, node.getScene());
        }
    }

    static void updateSceneOffset(Node node, ObservableValue value, Scene oldScene, Scene newScene) {
        // Keeps only the translation part of the node's local-to-scene transform; scale and
        // rotation are ignored.
        sceneOffset = new Point2D(node.getLocalToSceneTransform().getTx(), node.getLocalToSceneTransform().getTy());
    }
    
    /**
     * Instantiates a new FloatingActionButton without specifying any text or onAction.
     */
    @SuppressWarnings("OverridableMethodCallInConstructor")    
    public FloatingActionButton() {
        // firstLayout takes precedence, so this flag only affects a layout after the first one.
        this.relayoutPending = true;
        
        button = new Button();
        button.getStyleClass().addAll("round", "action", "icon-text", "fab"); // NOI18N
        // Button text and action follow this object's properties; being bound, they cannot be set
        // on the button directly.
        button.onActionProperty().bind(onActionProperty());
        button.setText(getText());
        button.textProperty().bind(textProperty());
    }
    
    /**
     * Instantiates a new FloatingActionButton with a default style.
     * @param text              the text shown on the button
     * @param onAction          the action to be performed after the node is tapped
     */
    public FloatingActionButton(String text, EventHandler<ActionEvent> onAction) {
        this();
        // Null or empty text keeps the default add icon text.
        if (text != null && !text.isEmpty()) {
            setText(text);
        }
        if (onAction != null) {
            setOnAction(onAction);
        }
    }
    
    
    /**
     * Defines the text to be placed on the button
     * @return a StringProperty
     */
    public final StringProperty textProperty() {
        return text;
    }

    /**
     * Gets the text associated with the button
     * @return a String
     */
    public final String getText() {
        return text.get();
    }

    /**
     * Sets the text to be placed on the button
     * @param text a String
     */
    public final void setText(String text) {
        this.text.set(text);
    }

    /**
     * Defines the action to be performed when the button is tapped/clicked
     * @return an EventHandler for an ActionEvent
     */
    public final ObjectProperty<EventHandler<ActionEvent>> onActionProperty() {
        return onAction;
    }

    /**
     * Gets the EventHandler defining the action to be executed when the button is tapped/clicked
     * @return an EventHandler for an ActionEvent
     */
    public final EventHandler<ActionEvent> getOnAction() {
        return onAction.get();
    }

    /**
     * Sets the EventHandler defining the action to be executed when the button is tapped/clicked
     * @param onAction an EventHandler for an ActionEvent
     */
    public final void setOnAction(EventHandler<ActionEvent> onAction) {
        this.onAction.set(onAction);
    }

    /**
     * Shows the FloatingActionButton
     */
    public void show() {
        // The layer is created lazily on first use.
        if (layer == null) {
            ensureLayer();
        }
        showing.set(true);
        layer.show();            
    }

    /**
     * Hides the FloatingActionButton
     */   
    public void hide() {
        // Safe to call before any show; only the flag changes.
        showing.set(false);
        if (layer != null) {
            layer.hide();
        }
    }
    
    /**
     * Checks if the FloatingActionButton is shown
     *
     * @return a ReadOnlyBooleanProperty
     */
    public final ReadOnlyBooleanProperty showingProperty() {
        return showing.getReadOnlyProperty();
    }

    /**
     * Checks if the FloatingActionButton is shown
     *
     * @return a boolean
     */
    public final boolean isShowing() {
        return showing.get();
    }

    /**
     * Defines an String for quick reference identification.
     *
     * @return the id value property
     */
    public final StringProperty idProperty() {
        return idValue;
    }

    /**
     * Sets the value associated with the id property.
     *
     * @param id the desired id
     */
    public final void setId(String id) {
        idValue.setValue(id);
    }

    /**
     * Returns the value currently associated with the id property.
     *
     * @return the id
     */
    public final String getId() {
        return idValue.get();
    }
    
    /**
     * Defines the way this FloatingActionButton will be repositioned by using a function that computes its position.
     *
     * @param positionFunction the function used
     */    
    public final void setFloatingActionButtonHandler(Function<FloatingActionButton, Point2D> positionFunction) {        
        // Only replacing one non-null function with another animates the move. A null function
        // makes layoutChildren leave the buttons where they are.
        if (this.positionFunction != null && positionFunction != null) {
            this.relayoutPending = true;
        }
        this.positionFunction = positionFunction;

        if (layer == null) {
            ensureLayer();
        }
        // Triggers layoutChildren, which reads the new function.
        layer.requestLayout();
    }

    /**
     * Attaches this button to another, primary FloatingActionButton. This button is added to the layer of the
     * primary one and follows it on its position.
     *
     * @param other the primary button to attach to
     * @param pos the side of the primary button on which this button is placed
     */
    public final void attachTo(FloatingActionButton other, Side pos) {
        // The secondary shares the primary's layer, and the side is stored on the primary because
        // ButtonLayer reads it from its owner.
        if (other.layer == null) {
            other.ensureLayer();
        }
        this.layer = other.layer;
        other.side = pos;
        // Index 0 holds the primary, so a layer already holding two buttons rejects a third.
        if (this.layer.getChildren().size() > 1) {
            throw new IllegalStateException("Cannot attach more than 2 FloatingActionButton to a layer");
        }
        this.layer.getChildren().add(button);
    }

    final void onShown(LifecycleEvent e) {
        show();
    }

    /**
     * Automatically shows the FloatingActionButton when the related view is shown, and hides it when the view
     * is hiding.
     *
     * @param view the related view
     */
    public final void showOn(View view) {
        // Each call adds another pair of lifecycle handlers.
        view.addEventHandler(LifecycleEvent.SHOWN, e -> onShown(e));

        view.addEventHandler(LifecycleEvent.HIDING, e -> onHiding(e));
    }

    final void onHiding(LifecycleEvent e) {
        hide();
    }

    /**
     * This is the button's own list, so STYLE_CLASS_MINI added here styles the button.
     */
    public final ObservableList<String> getStyleClass() {
        return button.getStyleClass();
    }

    @SuppressWarnings("OverridableMethodCallInConstructor")    
    private void ensureLayer() {
        // The owner's button goes in first, at index 0, which layoutChildren treats as the
        // primary.
        layer = new ButtonLayer();
        layer.getChildren().add(button);
        
    }
    
    /**
     * Places the button relative to attachedNode's layout bounds rather than the glass pane, so
     * attachedNode must be non-null (every caller checks). Top positions centre the button on the
     * node's top edge (layoutY - h/2) and bottom ones on its bottom edge. Example: node at (0,
     * 500), 400 wide and 100 high, button 56x56: BOTTOM_RIGHT gives (400 - 56 - 24, 500 + 100 - 28)
     * = (320, 572).
     */
    private static Point2D positionFor(Node button, int pos) {
        
        final double nodeHeight = attachedNode.getLayoutBounds().getHeight();
        final double nodeWidth = attachedNode.getLayoutBounds().getWidth();
        final double layoutX = attachedNode.getLayoutX();
        final double layoutY = attachedNode.getLayoutY();
        final double w = button.prefWidth(-1);
        final double h = button.prefHeight(w);
        
        // follow the attached node when its transform in the scene changes; the listener of this
        // layout replaces the one of the button's last layout
        final ChangeListener<Transform> transformListener =
            (value, oldTransform, newTransform) -> updateTranslation(button, layoutX, layoutY, value, oldTransform, newTransform);
        final Object lastListener = button.getProperties().put(TRANSFORM_LISTENER, transformListener);
        if (lastListener != null) {
            attachedNode.localToSceneTransformProperty().removeListener((ChangeListener<Transform>) lastListener);
        }
        attachedNode.localToSceneTransformProperty().addListener(transformListener);
        
        if (pos == Position.TOP_LEFT) {
            return new Point2D(layoutX + 24, layoutY - h / 2.0);
        } else if (pos == Position.TOP_RIGHT) {
            return new Point2D(nodeWidth + layoutX - w - 24, layoutY - h / 2.0);
        } else if (pos == Position.BOTTOM_LEFT) {
            return new Point2D(layoutX + 24, layoutY + nodeHeight - h / 2.0);
        } else if (pos == Position.BOTTOM_CENTER) {
            return new Point2D(layoutX + nodeWidth / 2.0 - w / 2.0, layoutY + nodeHeight - h / 2.0);
        }        
        return new Point2D(nodeWidth + layoutX - w - 24, layoutY + nodeHeight - h  / 2.0);
    }
    
    /**
     * Moves the button by translate, not layout, by the node's scene shift since the last scene
     * change. Example: sceneOffset.x 0, layoutX 0, new tx 30 gives translateX 30. Relies on
     * sceneOffset having been set by updateSceneOffset first.
     */
    static void updateTranslation(Node button, double layoutX, double layoutY, ObservableValue value, Transform oldTransform, Transform newTransform) {
        
        
        button.setTranslateX(newTransform.getTx() - layoutX - sceneOffset.getX());
        button.setTranslateY(newTransform.getTy() - layoutY - sceneOffset.getY());
    }
    

    final class ButtonLayer extends Layer {

        private FloatingActionButton owner;
        private Transition currentTransition;

        /**
         * Shared with moveAnimation and refilled just before each play.
         */
        private Map<Button, NodeOffset> buttonMoves = new HashMap<>();
        private Animation moveAnimation = new MoveTransition(buttonMoves);
        /**
         * True until the first layout and reset when a hide finishes, so each show places buttons
         * without a move animation.
         */
        private boolean firstLayout = true;

        final class MoveTransition extends Transition {

            private Map<Button, NodeOffset> moves;

            MoveTransition(Map<Button, NodeOffset> moves) {
                this.moves = moves;
                // A single 250 ms move.
                setCycleDuration(Duration.millis(250));
                setCycleCount(1);
            }

            @Override protected final void interpolate(double frac) {
                for (Map.Entry<Button, NodeOffset> entry : moves.entrySet()) {
                    final Button button = entry.getKey();
                    final NodeOffset offset = entry.getValue();
                    // Linear move. Example: layoutX 100, deltaX 40, frac 0.5 gives 120.
                    button.setLayoutX(offset.layoutX + (frac * offset.deltaX));
                    button.setLayoutY(offset.layoutY + (frac * offset.deltaY));
                }
            }
        }

        final class NodeOffset {

            final double layoutX;
            final double layoutY;
            final double deltaX;
            final double deltaY;

            /**
             * Snapshot of the current layout position and the distance to the target, taken when
             * the move starts.
             */
            NodeOffset(Node button, Point2D pt) {
                layoutX = button.getLayoutX();
                layoutY = button.getLayoutY();
                deltaX = pt.getX() - layoutX;
                deltaY = pt.getY() - layoutY;
            }
        }

        final class Size {

            private double width;
            private double height;

            Size(double width, double height) {
                this.width = width;
                this.height = height;
            }

            final double getWidth() {
                return width;
            }

            final double getHeight() {
                return height;
            }
        }

        ButtonLayer() {
            super();
            owner = FloatingActionButton.this;
            setAutoHide(false);
            setShowTransitionFactory(layer -> showTransition(layer));
            setHideTransitionFactory(layer -> hideTransition(layer));
        }

        final Transition showTransition(Layer layer) {
            ParallelTransition pt = new ParallelTransition();
            for (Node n : layer.getChildren()) {
                Transition t = new ShrinkExpandAnimation(n, true);
                pt.getChildren().add(t);
            }
            // Kept so layoutChildren can avoid repositioning while the show animation runs.
            currentTransition = pt;
            return pt;
        }

        final Transition hideTransition(Layer layer) {
            ParallelTransition pt = new ParallelTransition();
            for (Node node : layer.getChildren()) {
                // Size and position are captured before shrinking and restored when each shrink
                // ends, so the next show expands from full size.
                final double w = node.getLayoutBounds().getWidth();
                final double h = node.getLayoutBounds().getHeight();
                final double x = node.getLayoutX();
                final double y = node.getLayoutY();

                Transition t = new ShrinkExpandAnimation(node, false);
                t.setOnFinished(event -> resizeNode(node, x, y, w, h, event));
                pt.getChildren().add(t);
            }
            pt.setOnFinished(event -> onHideFinished(event));
            return pt;
        }

        static void resizeNode(Node node, double layoutX, double layoutY, double w, double h, ActionEvent event) {
            node.resizeRelocate(layoutX, layoutY, w, h);
        }

        final void onHideFinished(ActionEvent event) {
            // Lets the next show lay out at once instead of animating from stale positions.
            firstLayout = true;
        }

        @Override
        public final void layoutChildren() {
            if (owner.positionFunction != null) {

                final Point2D pt = owner.positionFunction.apply(owner);
                final double w = owner.button.prefWidth(-1);
                final double h = owner.button.prefHeight(w);
                final Size primarySize = new Size(w, h);
                Point2D secondaryPos = pt;
                Size secondarySize = primarySize;

                // layout secondary button
                if (getChildren().size() > 1 && getChildren().get(0).isVisible()) {
                    // Child 1 is always the secondary button; side comes from the primary and
                    // defaults to TOP.
                    Node secondaryButton = getChildren().get(1);
                    final double w2 = secondaryButton.prefWidth(-1);
                    final double h2 = secondaryButton.prefHeight(w2);
                    secondarySize = new Size(w2, h2);
                    final Side side = owner.side == null ? Side.TOP : owner.side;
                    // Positive when the primary is larger. Half of it centres the secondary on the
                    // primary's axis.
                    final double gapW = primarySize.getWidth() - secondarySize.getWidth();
                    final double gapH = primarySize.getHeight() - secondarySize.getHeight();
                    final double maxWidth = Math.max(primarySize.getWidth(), secondarySize.getWidth());
                    final double maxHeight = Math.max(primarySize.getHeight(), secondarySize.getHeight());
                    final double smallHalfHorizontalGap = 12;
                    final double smallHalfVerticalGap = 12;
                    switch (side) {
                        case LEFT:
                            // Adds a 12 px gap only when the secondary is at least as large as the
                            // primary on that axis. Example, side TOP: primary 56x56 at (320,
                            // 720), secondary 40x40: gapH 16 > 0 so no gap, giving (320 + 8, 720 -
                            // 56) = (328, 664), 16 px above the primary and centred on it.
                            double pos1 = gapW > 0 ? 0 : smallHalfHorizontalGap;
                            secondaryPos = new Point2D(pt.getX() - maxWidth - pos1, pt.getY() + gapH / 2);
                            break;
                        case TOP:
                            double pos2 = gapH > 0 ? 0 : smallHalfVerticalGap;
                            secondaryPos = new Point2D(pt.getX() + gapW / 2, pt.getY() - maxHeight - pos2);
                            break;
                        case RIGHT:
                            double pos3 = gapW < 0 ? 0 : smallHalfHorizontalGap;
                            secondaryPos = new Point2D(pt.getX() + maxWidth + pos3, pt.getY() + gapH / 2);
                            break;
                        case BOTTOM:
                            double pos4 = gapH < 0 ? 0 : smallHalfVerticalGap;
                            secondaryPos = new Point2D(pt.getX() + gapW / 2, pt.getY() + maxHeight + pos4);
                            break;
                    }
                }
                // Three cases. The first layout after creation or after a hide places buttons at
                // once. A pending relayout animates the move unless a move is already running.
                // Otherwise buttons snap into place only when no show/hide or move animation is
                // running, so layout never fights an animation.
                if (firstLayout) {
                    // immediate layout
                    layoutButtons(pt, primarySize, secondaryPos, secondarySize);
                    firstLayout = false;
                } else if (owner.relayoutPending && moveAnimation.getStatus() != Animation.Status.RUNNING) {
                    buttonMoves.clear();
                    buttonMoves.put(owner.button, new NodeOffset(owner.button, pt));
                    if (getChildren().size() > 1) {
                        Button secondaryButton = (Button) getChildren().get(1);
                        buttonMoves.put(secondaryButton, new NodeOffset(secondaryButton, secondaryPos));
                    }
                    owner.relayoutPending = false;
                    moveAnimation.playFromStart();
                } else if (currentTransition.getStatus() != Animation.Status.RUNNING &&
                        moveAnimation.getStatus() != Animation.Status.RUNNING) {
                    // immediate layout
                    layoutButtons(pt, primarySize, secondaryPos, secondarySize);
                }
            }
            super.layoutChildren();
        }

        /**
         * Both buttons are sized to their preferred size.
         */
        final private void layoutButtons(Point2D pt, Size primarySize, Point2D secondaryPos, Size secondarySize) {
            owner.button.resizeRelocate(pt.getX(), pt.getY(), 
                    primarySize.getWidth(), primarySize.getHeight());
            if (getChildren().size() > 1) {
                Node secondaryButton = getChildren().get(1);
                secondaryButton.resizeRelocate(secondaryPos.getX(), secondaryPos.getY(), 
                        secondarySize.getWidth(), secondarySize.getHeight());
            }
        }

    }    
    
}
