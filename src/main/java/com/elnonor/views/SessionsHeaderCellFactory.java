/*
 * Builds the day header cells of the sessions list: createSessionsList installs it as the header
 * cell factory, and each cell writes its session's start in the DAY format, or no text when the
 * cell is empty.
 */
package com.elnonor.views;

/**
 * Stateless callback that forwards to SessionsPresenter.createHeaderCell.
 */
final class SessionsHeaderCellFactory implements javafx.util.Callback {
    private static final com.elnonor.views.SessionsHeaderCellFactory instance = new com.elnonor.views.SessionsHeaderCellFactory();

    private SessionsHeaderCellFactory() {
    }

    public static javafx.util.Callback lambdaFactory$() {
        return instance;
    }

    @java.lang.Override
    public java.lang.Object call(java.lang.Object listView) {
        return com.elnonor.views.SessionsPresenter.createHeaderCell((com.gluonhq.charm.glisten.control.CharmListView) listView);
    }
}
