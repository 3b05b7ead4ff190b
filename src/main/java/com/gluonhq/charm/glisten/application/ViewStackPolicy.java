package com.gluonhq.charm.glisten.application;

/**
 * Tells {@link MobileApplication#switchView(String, ViewStackPolicy)} whether the view being left
 * is kept for {@link MobileApplication#switchToPreviousView()}.
 */
public enum ViewStackPolicy {
    /** The view being left is kept, so going back returns to it. */
    USE,
    /** The view being left is not kept, so going back passes over it. */
    SKIP
}
