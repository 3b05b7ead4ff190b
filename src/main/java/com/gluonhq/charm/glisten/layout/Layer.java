/*
 * Shows and hides an overlay pane in two phases, firing SHOWING, SHOWN, HIDING and HIDDEN
 * lifecycle events at the node. show() and hide() only fire the starting event and set a pending
 * flag. The next layoutChildren pass builds a transition from the matching factory and plays it,
 * and a status listener fires the closing event when it stops. The showing property drives the
 * node's visibility, and it stays true until the hide transition has stopped, so the hide
 * animation is seen. A call made while either transition is RUNNING is ignored.
 */
package com.gluonhq.charm.glisten.layout;

import com.gluonhq.charm.glisten.animation.NoTransition;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.impl.charm.layer.ViewRegistry;

import java.util.Optional;
import java.util.function.Function;

import javafx.animation.Animation;
import javafx.animation.Transition;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.layout.Pane;

/**
 * A Layer represents an overlay of content that is shown and hidden with
 * optional transitions, firing {@link LifecycleEvent}s along the way.
 */
public class Layer extends Pane {
	
	/**
	 * Set by show() and cleared by the next layoutChildren pass, which plays the show transition;
	 * hidePending works the same way for hide().
	 */
	private boolean showPending;
	private boolean hidePending;
	/**
	 * Kept after playback so isTransitioning can check its status; each layout pass with a pending
	 * flag replaces it with a new instance.
	 */
	private Transition showTransition;
	private Transition hideTransition;
	  
	/**
	 * Visibility follows this value, so the node becomes visible as soon as show() sets it and
	 * stays visible until the hide transition stops.
	 */
	private final BooleanProperty showing = new SimpleBooleanProperty(this, "showing", false) {
		@Override protected void invalidated() { 
			setVisible(get());
		};
	};

	/** @return Indicates if the Layer is currently displayed */
	public final ReadOnlyBooleanProperty showingProperty() { return showing; }
	public final boolean isShowing() { return showing.get(); }

	private final BooleanProperty autoHide = new SimpleBooleanProperty(this, "autoHide", true);

	public final BooleanProperty autoHideProperty() { return autoHide; }
	public final boolean isAutoHide() { return autoHide.get(); }
	public final void setAutoHide(boolean autoHide) { this.autoHide.set(autoHide); }
	
	private final ObjectProperty<Function<Layer, Transition>> showTransitionFactory =
			new SimpleObjectProperty<>(this, "showTransitionFactory");

	/** @return factory to create a transition to occur when the Layer is shown */
	public final ObjectProperty<Function<Layer, Transition>> showTransitionFactoryProperty() { return showTransitionFactory; }
	public final Function<Layer, Transition> getShowTransitionFactory() { return showTransitionFactory.get(); }
	public final void setShowTransitionFactory(Function<Layer, Transition> showTransitionFactory) { this.showTransitionFactory.set(showTransitionFactory); }

	private final ObjectProperty<Function<Layer, Transition>> hideTransitionFactory =
			new SimpleObjectProperty<>(this, "hideTransitionFactory");

	/** @return factory to create a transition to occur when the Layer is hidden */
	public final ObjectProperty<Function<Layer, Transition>> hideTransitionFactoryProperty() { return hideTransitionFactory; }
	public final Function<Layer, Transition> getHideTransitionFactory() { return hideTransitionFactory.get(); }
	public final void setHideTransitionFactory(Function<Layer, Transition> hideTransitionFactory) { this.hideTransitionFactory.set(hideTransitionFactory); }
	
	private final DoubleProperty backgroundFade = new SimpleDoubleProperty(0);
	public final DoubleProperty backgroundFadeProperty() { return backgroundFade; }
	public final void setBackgroundFade(double backgroundFade) { this.backgroundFade.set(backgroundFade); }
	public final double getBackgroundFade() { return backgroundFade.get(); }
	
	/**
	 * Each handler property installs its value with setEventHandler for its own lifecycle event
	 * type, replacing the handler previously set through that property.
	 */
	private final ObjectProperty<EventHandler<LifecycleEvent>> onShowing = new SimpleObjectProperty<EventHandler<LifecycleEvent>>(this, "onShowing") {
		@Override protected void invalidated() {
			setEventHandler(LifecycleEvent.SHOWING, get());
		}
	};
	public final void setOnShowing(EventHandler<LifecycleEvent> value) { onShowing.set(value); }
	public final EventHandler<LifecycleEvent> getOnShowing() { return onShowing.get(); }
	public final ObjectProperty<EventHandler<LifecycleEvent>> onShowingProperty() { return onShowing; }
	/**
	 * Called when the Layer is finished being shown
	 */
	private final ObjectProperty<EventHandler<LifecycleEvent>> onShown = new SimpleObjectProperty<EventHandler<LifecycleEvent>>(this, "onShown") {
		@Override protected void invalidated() {
			setEventHandler(LifecycleEvent.SHOWN, get());
		}
	};
	public final void setOnShown(EventHandler<LifecycleEvent> value) { onShown.set(value); }
	public final EventHandler<LifecycleEvent> getOnShown() { return onShown.get(); }
	public final ObjectProperty<EventHandler<LifecycleEvent>> onShownProperty() { return onShown; }

	private final ObjectProperty<EventHandler<LifecycleEvent>> onHiding = new SimpleObjectProperty<EventHandler<LifecycleEvent>>(this, "onHiding") {
		@Override protected void invalidated() {
			setEventHandler(LifecycleEvent.HIDING, get());
		}
	};
	public final void setOnHiding(EventHandler<LifecycleEvent> value) { onHiding.set(value); }
	public final EventHandler<LifecycleEvent> getOnHiding() { return onHiding.get(); }
	public final ObjectProperty<EventHandler<LifecycleEvent>> onHidingProperty() { return onHiding; }
	/**
	 * Called when the Layer is finished being hidden
	 */
	private final ObjectProperty<EventHandler<LifecycleEvent>> onHidden = new SimpleObjectProperty<EventHandler<LifecycleEvent>>(this, "onHidden") {
		@Override protected void invalidated() {
			setEventHandler(LifecycleEvent.HIDDEN, get());
		}
	};
	public final void setOnHidden(EventHandler<LifecycleEvent> value) { onHidden.set(value); }
	public final EventHandler<LifecycleEvent> getOnHidden() { return onHidden.get(); }
	public final ObjectProperty<EventHandler<LifecycleEvent>> onHiddenProperty() { return onHidden; }
	
	public Layer() {
		// Lets mouse events over empty areas of the pane reach the nodes beneath it; only this
		// layer's children are picked.
		setPickOnBounds(false);
	}

	/**
	 * Marks the Layer as visible and registers it with the layers list
	 */
	public void show() {
		// Ignored while already showing or while a transition runs, so repeated calls fire SHOWING
		// only once. A PAUSED transition does not count as running.
		if (!isShowing() && !isTransitioning()) {
			Event.fireEvent(this, new LifecycleEvent(this, LifecycleEvent.SHOWING));
			// The transition itself is deferred to layoutChildren and is not started here.
			showPending = true;
			final ObservableList<Layer> layers = ViewRegistry.getLayers();
			// Guards against adding the same layer twice when it is shown again after a hide.
			if (!layers.contains(this)) {
				layers.add(this);
			}
			showing.setValue(true);
		}
	}
	/**
	 * Marks the Layer as hidden 
	 */
	public void hide() {
		// hide() leaves showing true; it is only cleared once the hide transition stops.
		if (isShowing() && ! isTransitioning()) {
			hidePending = true;
			Event.fireEvent(this, new LifecycleEvent(this, LifecycleEvent.HIDING));
			// Forces a layout pass so that layoutChildren picks up hidePending and starts the hide
			// transition.
			requestLayout();
		}
	}

	@Override
	public void layoutChildren() {
		// If both flags are set in one pass, for example when hide() is called right after show()
		// and before layout, the show transition is started first and the hide transition directly
		// after it.
		if (showPending) {
			showPending = false;

			// A null factory falls back to a NoTransition, so the status listener and the SHOWN
			// event still run without an animation.
			showTransition = Optional.ofNullable(getShowTransitionFactory())
					.map(this::createShowTransition)
					.orElse(new NoTransition());
			// Added before play() so that the later change to STOPPED is observed; the listener
			// removes itself afterwards, so each transition fires SHOWN at most once.
			showTransition.statusProperty().addListener(new ChangeListener<Animation.Status> () {
				@Override public void changed(
						ObservableValue<? extends Animation.Status> observable, 
						Animation.Status oldValue, 
						Animation.Status newValue) {
					if (newValue == Animation.Status.STOPPED) {
						Event.fireEvent(Layer.this, new LifecycleEvent(Layer.this, LifecycleEvent.SHOWN));
						showTransition.statusProperty().removeListener(this);
					}
				}
			});
			showTransition.play();
		}

		if (hidePending) {
			hidePending = false;

			hideTransition = Optional.ofNullable(getHideTransitionFactory())
					.map(this::createHideTransition)
					.orElse(new NoTransition());
			hideTransition.statusProperty().addListener(new ChangeListener<Animation.Status> () {
				@Override public void changed(
						ObservableValue<? extends Animation.Status> observable, 
						Animation.Status oldValue, 
						Animation.Status newValue) {
					if (newValue == Animation.Status.STOPPED) {
						// Hiding the node here, after the animation, and not in hide() lets the
						// hide transition play on a visible node; HIDDEN is fired only after
						// visibility is off.
						showing.setValue(false);
						Event.fireEvent(Layer.this, new LifecycleEvent(Layer.this, LifecycleEvent.HIDDEN));
						hideTransition.statusProperty().removeListener(this);
					}
				}
			});
			hideTransition.play();
		}
	}

	private Transition createShowTransition(Function<Layer, Transition> showTransitionFactory) {
		return showTransitionFactory.apply(this);
	}

	private Transition createHideTransition(Function<Layer, Transition> hideTransitionFactory) {
		return hideTransitionFactory.apply(this);
	}

	/**
	 * Both fields start null, so before any layout pass has played a transition this returns
	 * false.
	 */
	private boolean isTransitioning() {
		return ( showTransition != null && showTransition.getStatus() == Animation.Status.RUNNING)
				|| (hideTransition != null && hideTransition.getStatus() == Animation.Status.RUNNING);
	}

}
