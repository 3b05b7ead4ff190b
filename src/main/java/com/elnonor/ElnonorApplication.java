package com.elnonor;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.NavigationDrawer;
import com.gluonhq.charm.glisten.mvc.SplashView;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;

import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.util.Duration;

/**
 * The conference app. It opens on a splash screen, then on its home view; the drawer, opened from
 * the app bar, leads to each view.
 */
public class ElnonorApplication extends MobileApplication {

    @Override
    public void init() {
        super.init();
        addViewFactory(SPLASH_VIEW, () -> new SplashView(HOME_VIEW, new Label("Elnonor"), Duration.seconds(2)));
        addViewFactory(HOME_VIEW, () -> new View(new Label("Elnonor")) {
            @Override
            protected void updateAppBar(AppBar appBar) {
                appBar.setNavIcon(MaterialDesignIcon.MENU.button(e -> getApplication().getDrawer().open()));
                appBar.setTitleText("Elnonor");
            }
        });
    }

    @Override
    public void postInit(Scene scene) {
        getDrawer().setHeader(new NavigationDrawer.Header("Elnonor", "Conferences"));
        getDrawer().getItems().add(new NavigationDrawer.ViewItem("Home", MaterialDesignIcon.HOME.graphic(), HOME_VIEW));
    }

    public static void main(String[] args) {
        launch(args);
    }
}
