/*
 * Wraps PopupView.updateOnInvalidation as an InvalidationListener that PopupView adds to its owner
 * node's local-to-scene transform, so the popup follows the owner when it moves.
 */
package com.gluonhq.charm.glisten.layout.layer;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

/**
 * InvalidationListener that forwards each invalidated observable to the captured view's
 * updateOnInvalidation method.
 */
final class PopupViewOwnerTransformListener implements InvalidationListener {
    private final PopupView view;

    private PopupViewOwnerTransformListener(PopupView popupView) {
        this.view = popupView;
    }

    public static InvalidationListener lambdaFactory$(PopupView popupView) {
        return new PopupViewOwnerTransformListener(popupView);
    }

    @Override
    public void invalidated(Observable observable) {
        // Runs on each invalidation; the view asks for a new layout only while it is showing.
        this.view.updateOnInvalidation(observable);
    }
}
