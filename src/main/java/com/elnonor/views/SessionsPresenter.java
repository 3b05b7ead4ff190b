package com.elnonor.views;

import com.elnonor.model.Conference;
import com.elnonor.model.Session;
import com.elnonor.model.Speaker;
import com.elnonor.service.ElnonorService;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.BottomNavigation;
import com.gluonhq.charm.glisten.control.BottomNavigationButton;
import com.gluonhq.charm.glisten.control.CharmListView;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.charm.glisten.control.TextField;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.value.ObservableValue;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Presents the home view: the sessions of the chosen conference, under a header for each day, in
 * the order they start. A filter, in a view of its own, narrows them; the bottom navigation
 * switches to the favourite sessions. Choosing a session opens it in the session view.
 */
public class SessionsPresenter {

    /** The name of the view with the filter of the sessions. */
    public static final String SESSIONS_FILTER_VIEW = "sessions-filter";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.ENGLISH);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    private final ElnonorService service;
    private final View sessions = new View();
    private final FilteredList<Session> filteredSessions;
    /** True while a filter narrows the sessions. */
    private final BooleanBinding filtered;
    private final TextField filterText = new TextField();
    private CharmListView<Session, LocalDate> sessionsListView;
    /** The action of the selected tab, run again each time the view shows. */
    private EventHandler<ActionEvent> selectedTab;
    /** The favourites tab as last shown, with the review grid above the list once it asks for one. */
    private VBox favorites;

    public SessionsPresenter(ElnonorService service) {
        this.service = service;
        filteredSessions = new FilteredList<>(service.retrieveSessions());
        filtered = filteredSessions.predicateProperty().isNotNull();
        initialize();
    }

    /**
     * @return the view of the sessions
     */
    public View getView() {
        return sessions;
    }

    private void initialize() {
        Button button = createFilterButton();
        filtered.addListener(SessionsFilteredListener.lambdaFactory$(button));
        service.conferenceProperty().addListener(SessionsConferenceChangeListener.lambdaFactory$(this));
        sessions.addEventHandler(LifecycleEvent.SHOWING, SessionsLifecycleHandler.lambdaFactory$(this, button));
        MobileApplication.getInstance().addViewFactory(SESSIONS_FILTER_VIEW, SessionsFilterViewSupplier.lambdaFactory$(this));
        sessionsListView = createSessionsList();
        sessions.setBottom(createBottomNavigation(MobileApplication.getInstance().getAppBar()));
        service.userProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                // the user logged out: the favourites tab asks to sign in again
                if (service.getUser() == null && favoritesSelected()) {
                    askToSignIn();
                }
            }
        });
        service.retrieveFavoredSessions().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                // favourites that come after the tab shows may be over
                addReviewGrid();
            }
        });
    }

    /**
     * The filter button stands out while a filter narrows the sessions.
     */
    static void highlightFilterButton(Button button, ObservableValue observable, Boolean wasFiltered, Boolean filtered) {
        button.setStyle(filtered ? "-fx-text-fill: -accent;" : null);
    }

    /**
     * Another conference came: the filter of the former one goes, and the title follows.
     */
    static void onConferenceChanged(SessionsPresenter presenter, ObservableValue observable, Conference oldConference, Conference conference) {
        presenter.resetFilter();
        if (presenter.sessions.showingProperty().get() && presenter.selectedTab != null) {
            presenter.selectedTab.handle(new ActionEvent());
        }
    }

    /**
     * The view shows: the app bar gets the menu, the filter button and the title of the tab.
     */
    static void onShowing(SessionsPresenter presenter, Button button, LifecycleEvent event) {
        AppBar appBar = MobileApplication.getInstance().getAppBar();
        appBar.setNavIcon(menuButton());
        appBar.getActionItems().add(button);
        if (presenter.selectedTab != null) {
            presenter.selectedTab.handle(new ActionEvent());
        }
    }

    /**
     * @return a button of the app bar that opens the drawer
     */
    static Button menuButton() {
        return MaterialDesignIcon.MENU.button(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                MobileApplication.getInstance().getDrawer().open();
            }
        });
    }

    /**
     * @return the view of the filter, made when first shown
     */
    static View createFilterView(SessionsPresenter presenter) {
        return new View(presenter.createFilterGrid()) {
            @Override
            protected void updateAppBar(AppBar appBar) {
                appBar.setNavIcon(SessionPresenter.backButton());
                appBar.setTitleText("Filter sessions");
            }
        };
    }

    private BottomNavigation createBottomNavigation(AppBar appBar) {
        EventHandler sessionsTab = SessionsTabHandler.lambdaFactory$(this, appBar);
        EventHandler favoritesTab = SessionsFavoritesTabHandler.lambdaFactory$(this, appBar);
        BottomNavigationButton sessionsButton = new BottomNavigationButton("Sessions", MaterialDesignIcon.EVENT.graphic());
        sessionsButton.selectedProperty().addListener(SessionsTabSelectedListener.lambdaFactory$(this, sessionsTab));
        BottomNavigationButton favoritesButton = new BottomNavigationButton("Favourites", MaterialDesignIcon.FAVORITE.graphic());
        favoritesButton.selectedProperty().addListener(SessionsFavoritesTabSelectedListener.lambdaFactory$(this, favoritesTab));
        BottomNavigation navigation = new BottomNavigation();
        navigation.getActionItems().addAll(sessionsButton, favoritesButton);
        sessionsButton.setSelected(true);
        return navigation;
    }

    /**
     * The sessions tab: the sessions, under the name of the conference.
     */
    static void showSessionsTab(SessionsPresenter presenter, AppBar appBar, ActionEvent e) {
        presenter.sessionsListView.setItems(presenter.filteredSessions);
        presenter.sessions.setCenter(presenter.sessionsListView);
        Conference conference = presenter.service.getConference();
        appBar.setTitleText(conference == null ? "Elnonor" : conference.getName());
    }

    /**
     * The favourite sessions, once a user is signed in and while the tab is still selected. Below
     * the grid that asks to review them, when some are over and the user can vote.
     */
    static void showFavorites(SessionsPresenter presenter) {
        if (!presenter.favoritesSelected()) {
            return;
        }
        presenter.sessionsListView.setItems(presenter.service.retrieveFavoredSessions());
        presenter.favorites = new VBox(presenter.sessionsListView);
        VBox.setVgrow(presenter.sessionsListView, Priority.ALWAYS);
        presenter.sessions.setCenter(presenter.favorites);
        presenter.addReviewGrid();
    }

    /**
     * The favourites tab shows: it gets the grid that asks to review the favourites once some are
     * over and the user can vote, unless it has it already.
     */
    private void addReviewGrid() {
        if (sessions.getCenter() == favorites && favorites.getChildren().size() == 1
                && service.getCfpAccount() != null && !endedFavorites().isEmpty()) {
            favorites.getChildren().add(0, createReviewGrid());
        }
    }

    /**
     * The favourites tab: the favourite sessions of the signed-in user, who signs in first.
     */
    static void showFavoritesTab(SessionsPresenter presenter, AppBar appBar, ActionEvent e) {
        presenter.askToSignIn();
        appBar.setTitleText("Favourites");
        presenter.service.authenticate(SessionsFavoritesRunnable.lambdaFactory$(presenter));
    }

    private boolean favoritesSelected() {
        return ((BottomNavigation) sessions.getBottom()).getActionItems().get(1).isSelected();
    }

    private void askToSignIn() {
        sessions.setCenter(new Label("Sign in to see your favourite sessions."));
    }

    static void onSessionsTabSelected(SessionsPresenter presenter, EventHandler tab, ObservableValue observable, Boolean wasSelected, Boolean selected) {
        presenter.select(tab, selected);
    }

    static void onFavoritesTabSelected(SessionsPresenter presenter, EventHandler tab, ObservableValue observable, Boolean wasSelected, Boolean selected) {
        presenter.select(tab, selected);
    }

    /**
     * A selected tab shows, now and whenever the view shows again.
     */
    private void select(EventHandler<ActionEvent> tab, boolean selected) {
        if (selected) {
            selectedTab = tab;
            tab.handle(new ActionEvent());
        }
    }

    private Button createFilterButton() {
        return MaterialDesignIcon.FILTER_LIST.button(SessionsFilterButtonHandler.lambdaFactory$());
    }

    static void openFilter(ActionEvent e) {
        MobileApplication.getInstance().switchView(SESSIONS_FILTER_VIEW);
    }

    private CharmListView<Session, LocalDate> createSessionsList() {
        CharmListView<Session, LocalDate> list = new CharmListView<>();
        list.setItems(filteredSessions);
        list.setHeadersFunction(SessionsHeaderFunction.lambdaFactory$());
        list.setHeaderCellFactory(SessionsHeaderCellFactory.lambdaFactory$());
        list.setCellFactory(SessionsCellFactory.lambdaFactory$(this));
        Comparator<Session> comparator = SessionsComparator.lambdaFactory$();
        list.setComparator(comparator);
        // the speakers' names in the rows come with the speakers
        filteredSessions.addListener(SessionsSortListener.lambdaFactory$(this, comparator));
        service.retrieveSpeakers().addListener(SessionsSortListener.lambdaFactory$(this, comparator));

        Label text = new Label();
        text.textProperty().bind(Bindings.createStringBinding(SessionsPlaceholderTextCallable.lambdaFactory$(this), filtered, list.itemsProperty()));
        Button reset = new Button("Reset the filter");
        reset.visibleProperty().bind(Bindings.createBooleanBinding(SessionsOffersResetCallable.lambdaFactory$(this), filtered, list.itemsProperty()));
        reset.setOnAction(SessionsPlaceholderResetHandler.lambdaFactory$(this));
        VBox placeholder = new VBox(16, text, reset);
        placeholder.setStyle("-fx-alignment: center;");
        list.setPlaceholder(placeholder);
        return list;
    }

    /**
     * @return the key of the header of a session: the day it starts
     */
    static LocalDate startDay(Session session) {
        return start(session).toLocalDate();
    }

    /**
     * @return a header cell, which shows the day of the first session of its group
     */
    static ListCell<Session> createHeaderCell(CharmListView listView) {
        return new ListCell<Session>() {
            @Override
            protected void updateItem(Session item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : DAY.format(start(item)));
            }
        };
    }

    /**
     * @return a cell of a session: its title, time, room, track and speakers; a click opens it
     */
    static ListCell<Session> createSessionCell(SessionsPresenter presenter, CharmListView listView) {
        ListCell<Session> cell = new ListCell<Session>() {
            @Override
            protected void updateItem(Session item, boolean empty) {
                super.updateItem(item, empty);
                setText(null);
                if (empty || item == null) {
                    setGraphic(null);
                    return;
                }
                Label title = new Label(item.getTitle());
                title.setStyle("-fx-font-weight: bold;");
                title.setWrapText(true);
                Label where = new Label(TIME.format(start(item)) + " – " + TIME.format(LocalDateTime.parse(item.getEndDate()))
                        + " · " + item.getRoom() + " · " + item.getTrack());
                setGraphic(new VBox(4, title, where, new Label(presenter.speakerNames(item))));
            }
        };
        cell.getStyleClass().add("session-cell");
        cell.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e) {
                if (cell.getItem() != null) {
                    SessionPresenter.loadView(cell.getItem(), SessionPresenter.Pane.INFO);
                }
            }
        });
        return cell;
    }

    /**
     * Sessions in the order they start, then by title.
     */
    static int compareSessions(Session session, Session other) {
        int order = start(session).compareTo(start(other));
        return order != 0 ? order : session.getTitle().compareTo(other.getTitle());
    }

    /**
     * The sessions or speakers changed: the rows are sorted anew, with what the sessions now
     * hold.
     */
    static void sortAgain(SessionsPresenter presenter, Comparator comparator, Observable observable) {
        presenter.sessionsListView.setComparator(comparator);
    }

    /**
     * @return what the list says when it has no sessions
     */
    static String placeholderText(SessionsPresenter presenter) {
        if (presenter.showsFavorites()) {
            return "No favourite sessions yet";
        }
        return presenter.filtered.get() ? "No session matches the filter" : "No sessions";
    }

    /**
     * @return whether the list without sessions offers to reset the filter
     */
    static Boolean offersReset(SessionsPresenter presenter) {
        return presenter.filtered.get() && !presenter.showsFavorites();
    }

    /**
     * @return whether the list shows the favourite sessions
     */
    private boolean showsFavorites() {
        return sessionsListView != null && sessionsListView.getItems() == service.retrieveFavoredSessions();
    }

    static void resetFromPlaceholder(SessionsPresenter presenter, ActionEvent e) {
        presenter.resetFilter();
    }

    /**
     * @return the grid that asks to review the favourite sessions that are over: a thumb up or
     * down gives each of them a vote, a score of 5 or 1, which a later thumb replaces
     */
    private GridPane createReviewGrid() {
        Label label = new Label("How were the sessions?");
        Button later = new Button("Later");
        later.setOnAction(SessionsReviewLaterHandler.lambdaFactory$(this));
        Button good = MaterialDesignIcon.THUMB_UP.button();
        Button bad = MaterialDesignIcon.THUMB_DOWN.button();
        HBox box = new HBox(8, good, bad);
        good.setOnAction(SessionsReviewGoodHandler.lambdaFactory$(this, label, good, box));
        bad.setOnAction(SessionsReviewBadHandler.lambdaFactory$(this, label, bad, box));
        GridPane grid = new GridPane();
        grid.setHgap(16);
        grid.setPadding(new Insets(8, 16, 8, 16));
        grid.add(label, 0, 0);
        grid.add(box, 0, 1);
        grid.add(later, 1, 1);
        return grid;
    }

    /**
     * Hides the grid that asks to review the sessions.
     */
    static void reviewLater(SessionsPresenter presenter, ActionEvent e) {
        ((Node) e.getSource()).getParent().setVisible(false);
    }

    static void undoGoodReview(Button button, ActionEvent e) {
        undoReview(button, e);
    }

    static void reviewGood(SessionsPresenter presenter, Label label, Button button, HBox box, ActionEvent e) {
        presenter.voteEndedFavorites(5);
        review(label, button, box, SessionsUndoGoodReviewHandler.lambdaFactory$(button));
    }

    static void undoBadReview(Button button, ActionEvent e) {
        undoReview(button, e);
    }

    static void reviewBad(SessionsPresenter presenter, Label label, Button button, HBox box, ActionEvent e) {
        presenter.voteEndedFavorites(1);
        review(label, button, box, SessionsUndoBadReviewHandler.lambdaFactory$(button));
    }

    /**
     * A choice of the review is taken: the others can't be, until it is undone.
     */
    private static void review(Label label, Button button, HBox box, EventHandler undo) {
        label.setText("Thank you");
        for (Node choice : box.getChildren()) {
            choice.setDisable(choice != button);
        }
        Button undoButton = new Button("Undo");
        undoButton.setOnAction(undo);
        box.getChildren().add(undoButton);
    }

    private static void undoReview(Button button, ActionEvent e) {
        Node undoButton = (Node) e.getSource();
        ((Pane) undoButton.getParent()).getChildren().remove(undoButton);
        for (Node choice : ((Pane) button.getParent()).getChildren()) {
            choice.setDisable(false);
        }
    }

    /**
     * @return the favourite sessions that are over
     */
    private List<Session> endedFavorites() {
        List<Session> ended = new ArrayList<>();
        for (Session session : service.retrieveFavoredSessions()) {
            if (LocalDateTime.parse(session.getEndDate()).isBefore(LocalDateTime.now())) {
                ended.add(session);
            }
        }
        return ended;
    }

    private void voteEndedFavorites(int score) {
        for (Session session : endedFavorites()) {
            service.voteTalk(session, score, null);
        }
    }

    private GridPane createFilterGrid() {
        filterText.floatTextProperty().set("Title, track, room or speaker");
        Button apply = new Button("Apply");
        apply.setOnAction(SessionsFilterApplyHandler.lambdaFactory$(this));
        Button reset = new Button("Reset");
        reset.setOnAction(SessionsFilterResetHandler.lambdaFactory$(this));
        GridPane grid = new GridPane();
        grid.setHgap(8);
        grid.setVgap(16);
        grid.setPadding(new Insets(16));
        grid.add(filterText, 0, 0, 2, 1);
        GridPane.setHgrow(filterText, Priority.ALWAYS);
        grid.add(apply, 0, 1);
        grid.add(reset, 1, 1);
        return grid;
    }

    static void applyFilterAndReturn(SessionsPresenter presenter, ActionEvent e) {
        presenter.applyFilter();
        MobileApplication.getInstance().switchToPreviousView();
    }

    static void resetFilterAndReturn(SessionsPresenter presenter, ActionEvent e) {
        presenter.resetFilter();
        MobileApplication.getInstance().switchToPreviousView();
    }

    /**
     * Keeps the sessions whose title, track, room or speakers hold the text of the filter,
     * whatever the case; an empty text keeps all.
     */
    private void applyFilter() {
        String text = filterText.getText() == null ? "" : filterText.getText().trim().toLowerCase(Locale.ROOT);
        filteredSessions.setPredicate(text.isEmpty() ? null : new Predicate<Session>() {
            @Override
            public boolean test(Session session) {
                return (session.getTitle() + "\n" + session.getTrack() + "\n" + session.getRoom() + "\n" + speakerNames(session))
                        .toLowerCase(Locale.ROOT).contains(text);
            }
        });
    }

    private void resetFilter() {
        filterText.setText("");
        filteredSessions.setPredicate(null);
    }

    /**
     * @return the names of the listed speakers of the session
     */
    private String speakerNames(Session session) {
        StringBuilder names = new StringBuilder();
        if (session.getSpeakers() != null) {
            for (String id : session.getSpeakers()) {
                Speaker speaker = service.findSpeaker(id);
                if (speaker != null) {
                    names.append(names.length() == 0 ? "" : ", ").append(speaker.getFirstName()).append(' ').append(speaker.getLastName());
                }
            }
        }
        return names.toString();
    }

    static LocalDateTime start(Session session) {
        return LocalDateTime.parse(session.getStartDate());
    }
}
