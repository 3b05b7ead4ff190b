/*
 * Rebuilds the app bar's row from scratch whenever the nav icon, title, action items or menu items
 * change, so the row's order comes from one place, updateBox. The skin keeps the progress bar and
 * the menu in step with the control through bindings. The only thing it writes back to the control
 * is the hiding of the bar when progress completes. The menu popup is made on the first click and
 * then reused.
 */
package com.gluonhq.impl.charm.glisten.control.skin;

import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.layout.layer.MenuSidePopupView;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * Lays out, from left to right, the nav icon, the title, the action items and, when there are
 * menu items, a button that opens them in a menu from the bottom. The progress bar runs along the
 * bottom edge.
 */
public class AppBarSkin extends SkinBase<AppBar> {

    private final HBox box = new HBox();
    private final Region spacer = new Region();
    private final ProgressBar progressBar = new ProgressBar();
    private final Menu menu = new Menu();
    /**
     * The button exists for the whole life of the skin, but updateBox adds it to the row only
     * while there are menu items.
     */
    private final Button menuButton = MaterialDesignIcon.MORE_VERT.button(e -> showMenu());
    private MenuSidePopupView menuPopup;

    public AppBarSkin(AppBar control) {
        super(control);
        box.setAlignment(Pos.CENTER_LEFT);
        box.spacingProperty().bind(control.spacingProperty());
        // The spacer takes all free width, so the action items and the menu button sit at the
        // right end however short the title is.
        HBox.setHgrow(spacer, Priority.ALWAYS);
        progressBar.progressProperty().bind(control.progressProperty());
        progressBar.visibleProperty().bind(control.progressBarVisibleProperty());
        progressBar.setMaxWidth(Double.MAX_VALUE);
        // The menu's items are copied now and then follow every change to the control's menu
        // items, so the popup always lists the current items.
        Bindings.bindContent(menu.getItems(), control.getMenuItems());
        getChildren().addAll(box, progressBar);

        // Each listener rebuilds the whole row rather than patching it, so a new nav icon or an
        // added action item lands in its proper place.
        control.navIconProperty().addListener(this::updateBox);
        control.titleProperty().addListener(this::updateBox);
        control.getActionItems().addListener(this::updateBox);
        control.getMenuItems().addListener(this::updateBox);
        control.progressProperty().addListener(this::onProgressChanged);
        // The listeners react only to later changes, so the first row is built here.
        updateBox(null);
    }

    private void updateBox(Observable o) {
        AppBar control = getSkinnable();
        // Clearing first means each node is added once per rebuild, even when it was already in
        // the row.
        box.getChildren().clear();
        if (control.getNavIcon() != null) {
            box.getChildren().add(control.getNavIcon());
        }
        if (control.getTitle() != null) {
            box.getChildren().add(control.getTitle());
        }
        box.getChildren().add(spacer);
        box.getChildren().addAll(control.getActionItems());
        // With no menu items the row ends at the last action item.
        if (!control.getMenuItems().isEmpty()) {
            box.getChildren().add(menuButton);
        }
    }

    private void onProgressChanged(Observable o) {
        // For example, progress 0.5 leaves the bar as it is, while 1.0 with auto-hide set makes
        // the control's flag false, and the visible binding hides the bar. Nothing here shows it
        // again.
        if (getSkinnable().isAutoHideProgressBar() && getSkinnable().getProgress() >= 1) {
            getSkinnable().setProgressBarVisible(false);
        }
    }

    private void showMenu() {
        // The popup is created on the first click and reused on every later one.
        if (menuPopup == null) {
            menuPopup = new MenuSidePopupView(menu);
        }
        menuPopup.show();
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        // The box fills the whole area, and the bar lies over its bottom. With h = 56 and a bar 4
        // high, the bar starts at y + 52.
        box.resizeRelocate(x, y, w, h);
        double barHeight = progressBar.prefHeight(w);
        progressBar.resizeRelocate(x, y + h - barHeight, w, barHeight);
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        // Only the box counts toward the height, because the bar lies inside it and adds nothing.
        return topInset + box.prefHeight(width) + bottomInset;
    }
}
