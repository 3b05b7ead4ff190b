/*
 * Wraps PopupView.onPrefWidthChanged as an InvalidationListener on the popup's own prefWidth
 * property.
 */
package com.gluonhq.charm.glisten.layout.layer;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

/**
 * InvalidationListener that passes each invalidated observable, together with the captured view,
 * to PopupView.onPrefWidthChanged.
 */
final class PopupViewPrefWidthListener implements InvalidationListener {
    private final PopupView view;

    private PopupViewPrefWidthListener(PopupView popupView) {
        this.view = popupView;
    }

    public static InvalidationListener lambdaFactory$(PopupView popupView) {
        return new PopupViewPrefWidthListener(popupView);
    }

    @Override
    public void invalidated(Observable observable) {
        // The view acts only when useContentSize returns false, and then passes its preferred
        // width to the content as the container width; with the default true, width changes do
        // nothing.
        PopupView.onPrefWidthChanged(this.view, observable);
    }
}
