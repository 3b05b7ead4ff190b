/*
 * Wraps PopupView.onOwnerSceneChanged as an InvalidationListener on the owner node's scene
 * property.
 */
package com.gluonhq.charm.glisten.layout.layer;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

/**
 * InvalidationListener that passes each invalidated observable, together with the captured view,
 * to PopupView.onOwnerSceneChanged.
 */
final class PopupViewSceneListener implements InvalidationListener {
    private final PopupView view;

    private PopupViewSceneListener(PopupView popupView) {
        this.view = popupView;
    }

    public static InvalidationListener lambdaFactory$(PopupView popupView) {
        return new PopupViewSceneListener(popupView);
    }

    @Override
    public void invalidated(Observable observable) {
        // Fires on any scene invalidation, but the view hides only when the owner's scene is now
        // null; moving the owner into another scene leaves the popup showing.
        PopupView.onOwnerSceneChanged(this.view, observable);
    }
}
