/*
 * Registers the app's views as factories, then, in postInit, makes the one service they all share
 * and builds the drawer. The drawer's conference items are kept in step with the two conference
 * lists that the service loads. Choosing a conference item sets the service's conference id and
 * shows the sessions view. The drawer header's subtitle follows the signed-in user, and pressing
 * the header signs in or asks to log out.
 */
package com.elnonor;

import com.elnonor.model.Conference;
import com.elnonor.service.ElnonorService;
import com.elnonor.views.ExhibitionMapPresenter;
import com.elnonor.views.SessionPresenter;
import com.elnonor.views.SessionsPresenter;
import com.elnonor.views.SponsorsPresenter;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.NavigationDrawer;
import com.gluonhq.charm.glisten.mvc.SplashView;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;
import com.gluonhq.cloudlink.client.user.User;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.util.Duration;

/**
 * The conference app. It opens on a splash screen, then on the sessions of the chosen conference;
 * the drawer, opened from the app bar, leads to the sponsors and the exhibition map, and lists the
 * conferences, current and past, to choose from; its header signs the user in and out.
 */
public class ElnonorApplication extends MobileApplication {

    public static final String SESSION_VIEW = "session";
    public static final String SPEAKER_VIEW = "speaker";
    public static final String SPONSORS_VIEW = "sponsors";
    public static final String EXHIBITION_MAP_VIEW = "exhibition-map";

    private ElnonorService service;
    /** The drawer items of the conferences, current ones first, after the sessions item. */
    private final List<Node> conferenceItems = new ArrayList<>();

    @Override
    public void init() {
        super.init();
        // The splash screen shows the label and moves on to the sessions view after two seconds.
        addViewFactory(SPLASH_VIEW, () -> new SplashView(HOME_VIEW, new Label("Elnonor"), Duration.seconds(2)));
        // These lambdas read the service field when they run, not when they are registered; it is
        // null until postInit sets it, so only views built after that get the service.
        addViewFactory(HOME_VIEW, () -> new SessionsPresenter(service).getView());
        addViewFactory(SESSION_VIEW, () -> new SessionPresenter(service).getView());
        // The speaker view is a plain, empty View.
        addViewFactory(SPEAKER_VIEW, View::new);
        addViewFactory(SPONSORS_VIEW, () -> new SponsorsPresenter(service).getView());
        addViewFactory(EXHIBITION_MAP_VIEW, () -> new ExhibitionMapPresenter(service).getView());
    }

    @Override
    public void postInit(Scene scene) {
        // Made once; the view factories and the drawer handlers all use this same instance.
        service = new ElnonorService();
        NavigationDrawer drawer = getDrawer();
        // the header signs in, or asks to log out
        NavigationDrawer.Header header = new NavigationDrawer.Header("Elnonor", null);
        // Recomputed whenever userProperty changes; a user whose name is null or empty is shown by
        // e-mail instead.
        header.subtitleProperty().bind(Bindings.createStringBinding(() -> {
            User user = service.getUser();
            return user == null ? "Sign in" : "Log out " + (user.getName() == null || user.getName().isEmpty() ? user.getEmail() : user.getName());
        }, service.userProperty()));
        // Signed out, this opens the sign-in with no action to run afterwards; signed in, it opens
        // a dialog that asks whether to log out.
        header.setOnAction(e -> {
            drawer.close();
            if (service.getUser() == null) {
                service.authenticate(null);
            } else {
                service.logOut();
            }
        });
        drawer.setHeader(header);
        // These three items stay fixed; the conference items are inserted at index 1, between
        // Sessions and Sponsors.
        drawer.getItems().add(new NavigationDrawer.ViewItem("Sessions", MaterialDesignIcon.HOME.graphic(), HOME_VIEW));
        drawer.getItems().add(new NavigationDrawer.ViewItem("Sponsors", MaterialDesignIcon.BUSINESS.graphic(), SPONSORS_VIEW));
        drawer.getItems().add(new NavigationDrawer.ViewItem("Exhibition map", MaterialDesignIcon.MAP.graphic(), EXHIBITION_MAP_VIEW));
        ObservableList<Conference> conferences = service.retrieveConferences();
        ObservableList<Conference> pastConferences = service.retrievePastConferences();
        // Rebuilds every conference item whenever either list changes: the old items are removed
        // by identity, then current conferences get the event icon and past ones the history icon.
        // With two current conferences and one past, the drawer reads Sessions, the two current
        // ones, the past one, Sponsors, Exhibition map.
        InvalidationListener listConferences = o -> {
            drawer.getItems().removeAll(conferenceItems);
            // Needed because addConferenceItems only appends; without it, each change would
            // duplicate the items.
            conferenceItems.clear();
            addConferenceItems(conferences, MaterialDesignIcon.EVENT);
            addConferenceItems(pastConferences, MaterialDesignIcon.HISTORY);
            drawer.getItems().addAll(1, conferenceItems);
        };
        conferences.addListener(listConferences);
        pastConferences.addListener(listConferences);
        drawer.selectedItemProperty().addListener((o, oldItem, item) -> {
            // Unselects the item being left, so that only the new one shows as selected.
            if (oldItem instanceof NavigationDrawer.Item && oldItem != item) {
                ((NavigationDrawer.Item) oldItem).setSelected(false);
            }
            // Only conference items carry a Conference as user data, so picking one of the fixed
            // view items changes nothing here.
            if (item != null && item.getUserData() instanceof Conference) {
                // Setting the id makes the service load that conference, with its sessions,
                // speakers and maps, and keep the id in the settings.
                service.setConferenceId(((Conference) item.getUserData()).getId());
                switchView(HOME_VIEW);
            }
        });
    }

    /**
     * Makes a drawer item for each conference, which chooses it.
     */
    private void addConferenceItems(List<Conference> conferences, MaterialDesignIcon icon) {
        for (Conference conference : conferences) {
            // The item shows the conference's name; the conference itself goes in as user data,
            // which the selection listener in postInit reads back.
            NavigationDrawer.Item item = new NavigationDrawer.Item(conference.getName(), icon.graphic());
            item.setUserData(conference);
            conferenceItems.add(item);
        }
    }

    public static void main(String[] args) {
        launch(args);
    }
}
