package com.elnonor;

import static com.elnonor.TestApp.call;
import static com.elnonor.TestApp.run;
import static com.elnonor.TestApp.waitForView;
import static com.elnonor.TestApp.waitUntil;
import static com.elnonor.TestSupport.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.elnonor.model.Sponsor;
import com.elnonor.model.SponsorBadge;
import com.elnonor.service.ElnonorService;
import com.elnonor.standin.StandInServer;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.ConnectivityService;
import com.gluonhq.charm.down.plugins.DeviceService;
import com.gluonhq.charm.down.plugins.RuntimeArgsService;
import com.gluonhq.charm.down.plugins.desktop.DesktopConnectivityService;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.NavigationDrawer;
import com.gluonhq.charm.glisten.control.TextField;
import com.gluonhq.connect.ConnectState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.ZoomEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.transform.Transform;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 10 to 12 through the app against the stand-in server: a launch argument that names a
 * conference, the exhibition maps with their gestures, the sponsors and the badges saved for them,
 * also offline.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SponsorsMapsLaunchTest {

    private static StandInServer server;
    private static MobileApplication app;

    @BeforeAll
    static void start() throws Exception {
        server = TestSupport.startServer();
        // as MobileApplication does with the arguments of the command line
        Services.get(RuntimeArgsService.class).get().fire(RuntimeArgsService.LAUNCH_URL_KEY, "elnonor://conference/elx-2026");
        // The launch URL is fired before TestApp.start, and test 1 expects home to show the 2026
        // conference that it names.
        app = TestApp.start();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    @Order(1)
    void theLaunchArgumentOpensTheConferenceItNamesAndOneThatNamesNothingChangesNothing() throws Exception {
        waitForView("home");
        waitUntil(() -> "Elnonor Summit 2026".equals(app.getAppBar().getTitleText()));

        RuntimeArgsService runtimeArgs = Services.get(RuntimeArgsService.class).get();
        // The argument here names no conference the server lists, so the title keeps the 2026
        // name.
        run(() -> runtimeArgs.fire(RuntimeArgsService.LAUNCH_URL_KEY, "elx-1999"));
        assertEquals("Elnonor Summit 2026", call(() -> app.getAppBar().getTitleText()));
        // while the app runs, the drawer lists the conferences already
        run(() -> runtimeArgs.fire(RuntimeArgsService.LAUNCH_URL_KEY, "elx-2027"));
        // The switch loads the named conference, so the title is polled. The 2027 conference stays
        // chosen for the map tests that follow.
        waitUntil(() -> "Elnonor Summit 2027".equals(app.getAppBar().getTitleText()));
    }

    @Test
    @Order(2)
    void theMapViewShowsTheMapsOfTheConferenceFromThePrivateStorageAndDragScrollAndDoubleClickMoveThem() throws Exception {
        Pane area = openMaps();
        VBox maps = call(() -> (VBox) area.getChildren().get(0));
        // The two children are the conference's two maps, with hall b second.
        waitUntil(() -> maps.getChildren().size() == 2);
        // The image is read from a copy in the app's private storage, under maps and then the
        // conference id. The bytes below show that it matches the stub media file.
        File stored = new File(TestSupport.storage(), "maps/elx-2027/elx-2027-hall-b.png");
        assertEquals(stored.toURI().toString(), call(() -> ((ImageView) maps.getChildren().get(1)).getImage().getUrl()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/elx-2027-hall-b.png")), Files.readAllBytes(stored.toPath()));

        // Press at 100,100 and end the drag at 60,40, a move of -40 in x and -60 in y. The middle
        // step must not add to it, because the translation follows the total move from the press.
        run(() -> {
            mouse(area, MouseEvent.MOUSE_PRESSED, 100, 100, 1);
            mouse(area, MouseEvent.MOUSE_DRAGGED, 90, 80, 1);
            mouse(area, MouseEvent.MOUSE_DRAGGED, 60, 40, 1);
        });
        assertTransform(call(maps::getLocalToParentTransform), 1, -40, -60);

        // the place of the maps under the wheel stays there
        Point2D under = call(() -> maps.parentToLocal(200, 150));
        // A wheel event at area point 200,150 with a vertical delta and total delta of 40. From
        // scale 1 it gives exp(0.2), about 1.221, and the point under the wheel stays at 200,150.
        run(() -> Event.fireEvent(area, new ScrollEvent(ScrollEvent.SCROLL, scene(area, 200, 150).getX(), scene(area, 200, 150).getY(),
                0, 0, false, false, false, false, false, false, 0, 40, 0, 40, ScrollEvent.HorizontalTextScrollUnits.NONE, 0,
                ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null)));
        assertEquals(Math.exp(0.2), call(() -> maps.getLocalToParentTransform().getMxx()), 1e-9);
        assertEquals(new Point2D(200, 150), call(() -> maps.localToParent(under)));

        // A double click, with a click count of 2, resets the maps to scale 1 and no translation.
        run(() -> mouse(area, MouseEvent.MOUSE_CLICKED, 10, 10, 2));
        assertTransform(call(maps::getLocalToParentTransform), 1, 0, 0);
    }

    @Test
    @Order(3)
    void aPinchEndsWhereItLeftTheMapsWithinTheLimitsAboutItsCentre() throws Exception {
        Pane area = openMaps();
        VBox maps = call(() -> (VBox) area.getChildren().get(0));
        // The double click first resets whatever transform test 2 left, so the pinch starts at
        // scale 1.
        run(() -> mouse(area, MouseEvent.MOUSE_CLICKED, 10, 10, 2));
        Point2D under = call(() -> maps.parentToLocal(120, 90));

        // The steps give factors of 1.2 then 1.25, or 1.5 in all, about the fixed centre 120,90
        // from zoom(). The scale ends at 1.5 with that point still under the centre.
        run(() -> {
            zoom(area, ZoomEvent.ZOOM_STARTED, 1, 1);
            zoom(area, ZoomEvent.ZOOM, 1.2, 1.2);
            zoom(area, ZoomEvent.ZOOM, 1.25, 1.5);
            zoom(area, ZoomEvent.ZOOM_FINISHED, 1, 1.5);
        });
        assertEquals(1.5, call(() -> maps.getLocalToParentTransform().getMxx()), 1e-9);
        assertEquals(new Point2D(120, 90), call(() -> maps.localToParent(under)));

        // beyond the largest scale while it lasts, back to it as it ends
        run(() -> {
            // From 1.5, a factor of 4 gives 6 while the gesture lasts. When it finishes, the scale
            // is clamped to the largest value of 4, and the centre point still stays in place.
            zoom(area, ZoomEvent.ZOOM_STARTED, 1, 1);
            zoom(area, ZoomEvent.ZOOM, 4, 4);
        });
        assertEquals(6, call(() -> maps.getLocalToParentTransform().getMxx()), 1e-9);
        run(() -> zoom(area, ZoomEvent.ZOOM_FINISHED, 1, 4));
        assertEquals(4, call(() -> maps.getLocalToParentTransform().getMxx()), 1e-9);
        assertEquals(new Point2D(120, 90), call(() -> maps.localToParent(under)));
    }

    @Test
    @Order(4)
    void theMapsStoredBeforeStandInWhenTheConferenceCanNotBeLoaded() throws Exception {
        // Opening the maps first makes sure the 2027 maps are in storage before the server stops.
        openMaps();
        server.stop();
        try {
            // the next run, offline, has the copy of the conference that the settings keep
            ElnonorService offline = call(ElnonorService::new);
            waitUntil(() -> offline.getConference() != null && offline.retrieveExhibitionMaps().size() == 2);
            assertEquals(List.of("elx-2027-hall-a.png", "elx-2027-hall-b.png"),
                    call(() -> offline.retrieveExhibitionMaps().stream().map(File::getName).collect(Collectors.toList())));
        } finally {
            // A new server replaces the field, even if the checks fail, so later tests and stop()
            // use it.
            server = TestSupport.startServer();
        }
    }

    @Test
    @Order(5)
    void theSponsorsViewListsTheSponsorsOfTheConferenceAndABadgeSavedForOneShowsInItsListAlsoInTheNextRun() throws Exception {
        // openSponsors returns only once the combo box has items; the two sponsors come in this
        // order.
        ComboBox<Sponsor> sponsor = openSponsors();
        assertEquals(List.of("Atlantic Cloud", "Tagus Devices"),
                call(() -> sponsor.getItems().stream().map(Sponsor::getName).collect(Collectors.toList())));
        ListView<SponsorBadge> badges = pick(sponsor, "Tagus Devices");
        assertEquals(List.of(), call(() -> names(badges)));

        // saveBadge returns the status text once it no longer starts with "Saving".
        assertEquals("Saved the badge of Ana Reis", saveBadge("Ana Reis", "ana@example.org", "Reis Lda"));
        waitUntil(() -> names(badges).equals(List.of("Ana Reis")));
        // A fresh service reads the badges back from the server, so the save has reached it.
        assertEquals(List.of("Ana Reis"), savedBadges(call(ElnonorService::new), call(sponsor::getValue)));
    }

    @Test
    @Order(6)
    void aBadgeSavedTwiceIsKeptOnceAsLastSaved() throws Exception {
        ElnonorService service = call(ElnonorService::new);
        // Only the id is set, since retrieving the badges needs no more of the sponsor.
        Sponsor sponsor = new Sponsor();
        sponsor.setId("spo26-1");
        SponsorBadge badge = new SponsorBadge();
        badge.setSponsorId("spo26-1");
        badge.setName("Rita Lopes");
        badge.setCompany("Lopes & Co");
        await(() -> service.saveSponsorBadge(badge), ConnectState.SUCCEEDED);
        // The first save gives the badge an id, and the second save with that id updates it
        // instead of adding another.
        assertNotNull(badge.getId());
        badge.setCompany("Lopes Digital");
        await(() -> service.saveSponsorBadge(badge), ConnectState.SUCCEEDED);

        List<SponsorBadge> saved = await(() -> service.retrieveSponsorBadges(sponsor), ConnectState.SUCCEEDED);
        // The badge the stub already holds for this sponsor comes first, and the saved one appears
        // once, with the company of its last save.
        assertEquals(List.of("Rui Costa", "Rita Lopes"), saved.stream().map(SponsorBadge::getName).collect(Collectors.toList()));
        assertEquals("Lopes Digital", saved.get(1).getCompany());
        // The saved badge carries the device uuid from DeviceService.
        assertEquals(Services.get(DeviceService.class).orElseThrow().getUuid(), saved.get(1).getDeviceId());
    }

    @Test
    @Order(7)
    void aSaveThatFailsOfflineIsMadeAgainOnceConnectedAndOneThatFailsOnlineIsNot() throws Exception {
        ComboBox<Sponsor> sponsor = openSponsors();
        pick(sponsor, "Atlantic Cloud");
        DesktopConnectivityService connectivity = (DesktopConnectivityService) Services.get(ConnectivityService.class).get();
        server.stop();
        try {
            // connected, but the server is away: the cloud can't take it, and it is not saved again
            assertEquals("Could not save the badge", saveBadge("Vera Luz", "vera@example.org", "Luz Lda"));
            run(() -> connectivity.setConnected(false));
            // With connectivity false, the save is kept and made again once connectivity returns
            // below.
            assertEquals("Offline: the badge is saved once connected", saveBadge("Tiago Neves", "tiago@example.org", "Neves SA"));
        } finally {
            server = TestSupport.startServer();
        }
        run(() -> connectivity.setConnected(true));
        // a save made after the connection came back comes after the one made again
        assertEquals("Saved the badge of Sara Mota", saveBadge("Sara Mota", "sara@example.org", "Mota Lda"));
        List<String> saved = savedBadges(call(ElnonorService::new), call(sponsor::getValue));
        // Sorting makes the check hold in either order of the two saves.
        saved.sort(null);
        assertEquals(List.of("Sara Mota", "Tiago Neves"), saved);
    }

    /**
     * Opens the exhibition map view from the drawer.
     *
     * @return the area of the view that the gestures act on
     */
    private static Pane openMaps() throws Exception {
        open(ElnonorApplication.EXHIBITION_MAP_VIEW);
        assertEquals("Exhibition map", call(() -> app.getAppBar().getTitleText()));
        // The view's centre is the Pane that receives the gestures, and its first child is the
        // VBox of maps.
        return call(() -> (Pane) app.getView().getCenter());
    }

    /**
     * Opens the sponsors view from the drawer.
     *
     * @return the choice of the sponsor, once the sponsors are listed
     */
    @SuppressWarnings("unchecked")
    private static ComboBox<Sponsor> openSponsors() throws Exception {
        open(ElnonorApplication.SPONSORS_VIEW);
        // The sponsor choice is the first node with the combo-box style class in the view.
        ComboBox<Sponsor> sponsor = call(() -> (ComboBox<Sponsor>) app.getView().lookup(".combo-box"));
        waitUntil(() -> !sponsor.getItems().isEmpty());
        return sponsor;
    }

    private static void open(String view) throws Exception {
        NavigationDrawer drawer = call(app::getDrawer);
        // get() throws when no view item in the drawer has the view name.
        Node item = call(() -> drawer.getItems().stream()
                .filter(n -> n instanceof NavigationDrawer.ViewItem && view.equals(((NavigationDrawer.ViewItem) n).getViewName()))
                .findFirst().get());
        run(() -> drawer.setSelectedItem(item));
        waitForView(view);
    }

    @SuppressWarnings("unchecked")
    private static ListView<SponsorBadge> pick(ComboBox<Sponsor> sponsor, String name) throws Exception {
        // get() throws if no sponsor has the name. The badge list is the second child of the
        // centre VBox.
        run(() -> sponsor.setValue(sponsor.getItems().stream().filter(s -> s.getName().equals(name)).findFirst().get()));
        return call(() -> (ListView<SponsorBadge>) ((VBox) app.getView().getCenter()).getChildren().get(1));
    }

    /**
     * Fills the form of the sponsors view and saves it.
     *
     * @return what the view says of the save, once it has been made
     */
    private static String saveBadge(String name, String email, String company) throws Exception {
        // Text fields in lookup order are name, email and company. The status label is the seventh
        // child of the centre VBox, and the save button is the first button in the view. All four
        // steps run in one FX call.
        List<Node> fields = call(() -> List.copyOf(app.getView().lookupAll(".charm-text-field")));
        Label said = call(() -> (Label) ((VBox) app.getView().getCenter()).getChildren().get(6));
        run(() -> {
            ((TextField) fields.get(0)).setText(name);
            ((TextField) fields.get(1)).setText(email);
            ((TextField) fields.get(2)).setText(company);
            ((Button) app.getView().lookup(".button")).fire();
        });
        waitUntil(() -> !said.getText().startsWith("Saving"));
        return call(said::getText);
    }

    private static List<String> names(ListView<SponsorBadge> badges) {
        // A ListView can have null items, which counts here as no badges.
        return badges.getItems() == null ? List.of() : badges.getItems().stream().map(SponsorBadge::getName).collect(Collectors.toList());
    }

    /**
     * @return the names of the badges that the server keeps for the sponsor
     */
    private static List<String> savedBadges(ElnonorService service, Sponsor sponsor) throws Exception {
        // The list comes from the retrieval passed to TestSupport.await with the state SUCCEEDED.
        return await(() -> service.retrieveSponsorBadges(sponsor), ConnectState.SUCCEEDED).stream()
                .map(SponsorBadge::getName).collect(Collectors.toList());
    }

    /**
     * The check covers only the x scale and the two translations, to within 1e-9.
     */
    private static void assertTransform(Transform transform, double scale, double x, double y) {
        assertEquals(scale, transform.getMxx(), 1e-9);
        assertEquals(x, transform.getTx(), 1e-9);
        assertEquals(y, transform.getTy(), 1e-9);
    }

    private static Point2D scene(Node node, double x, double y) {
        // The event constructors used here take scene coordinates, so area-local points are
        // converted first.
        return node.localToScene(x, y);
    }

    private static void mouse(Node node, javafx.event.EventType<MouseEvent> type, double x, double y, int clicks) {
        Point2D at = scene(node, x, y);
        // The primary button is set as down and the mouse as still since the press, with the given
        // click count.
        Event.fireEvent(node, new MouseEvent(type, at.getX(), at.getY(), 0, 0, MouseButton.PRIMARY, clicks,
                false, false, false, false, true, false, false, false, false, true, null));
    }

    /**
     * A pinch about the point 120, 90 of the area.
     */
    private static void zoom(Pane area, javafx.event.EventType<ZoomEvent> type, double factor, double total) {
        // The centre is fixed at area point 120,90, the point whose place test 3 checks after each
        // pinch.
        Point2D at = scene(area, 120, 90);
        Event.fireEvent(area, new ZoomEvent(type, at.getX(), at.getY(), 0, 0, false, false, false, false, true, false,
                factor, total, null));
    }
}
