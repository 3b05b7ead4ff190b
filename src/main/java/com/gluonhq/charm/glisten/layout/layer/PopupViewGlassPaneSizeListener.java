/*
 * Wraps PopupView.refreshOnInvalidation as an InvalidationListener; PopupView registers one
 * instance on the glass pane's width and another on its height.
 */
package com.gluonhq.charm.glisten.layout.layer;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

/**
 * InvalidationListener that forwards each invalidated observable to the captured view's
 * refreshOnInvalidation method.
 */
final class PopupViewGlassPaneSizeListener implements InvalidationListener {
    private final PopupView view;

    private PopupViewGlassPaneSizeListener(PopupView popupView) {
        this.view = popupView;
    }

    public static InvalidationListener lambdaFactory$(PopupView popupView) {
        return new PopupViewGlassPaneSizeListener(popupView);
    }

    @Override
    public void invalidated(Observable observable) {
        // Each width or height invalidation reaches the view, which asks its scroll pane for a new
        // layout.
        this.view.refreshOnInvalidation(observable);
    }
}
