package com.elnonor.views;

import com.elnonor.ElnonorApplication;
import com.elnonor.model.Session;
import com.elnonor.model.Speaker;
import com.elnonor.model.Vote;
import com.elnonor.service.ElnonorService;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.Avatar;
import com.gluonhq.charm.glisten.control.AvatarPane;
import com.gluonhq.charm.glisten.control.BottomNavigation;
import com.gluonhq.charm.glisten.control.BottomNavigationButton;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservableObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Presents the session view: one session, on the pane that its bottom navigation selects. The
 * speakers pane shows the speakers as avatars; the one chosen shows its details, and opens in the
 * speaker view.
 */
public class SessionPresenter {

    /**
     * The panes of the session view, in the order of the buttons of its bottom navigation.
     */
    public enum Pane {
        /** The time, room, track and summary of the session. */
        INFO,
        /** The speakers of the session. */
        SPEAKERS,
        /** The vote of the signed-in user on the session. */
        VOTE,
        /** Whether the session is a favourite of the signed-in user. */
        FAVORITE
    }

    private static final Logger LOG = Logger.getLogger(SessionPresenter.class.getName());

    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("EEEE, d MMMM, HH:mm", Locale.ENGLISH);

    private final ElnonorService service;
    private final View session = new View();
    /** The session that the view shows. */
    private Session shown;
    /** The pane that asks to sign in, which the pane that needs a signed-in user replaces. */
    private Node waiting;

    public SessionPresenter(ElnonorService service) {
        this.service = service;
        // loadView finds the presenter of the view here
        session.setUserData(this);
        initialize();
    }

    /**
     * @return the session view
     */
    public View getView() {
        return session;
    }

    private void initialize() {
        session.addEventHandler(LifecycleEvent.SHOWING, SessionBackButtonHandler.lambdaFactory$(this));
        session.addEventHandler(LifecycleEvent.SHOWING, SessionTitleHandler.lambdaFactory$(this));
    }

    /**
     * The view shows: the app bar leads back.
     */
    static void showBackButton(SessionPresenter presenter, LifecycleEvent event) {
        MobileApplication.getInstance().getAppBar().setNavIcon(backButton());
    }

    /**
     * The view shows: the app bar has the title of the session, also when the view shows again.
     */
    static void showTitle(SessionPresenter presenter, LifecycleEvent event) {
        if (presenter.shown != null) {
            MobileApplication.getInstance().getAppBar().setTitleText(presenter.shown.getTitle());
        }
    }

    /**
     * Shows the session in the session view, on the pane.
     *
     * @param session the session
     * @param pane the pane to show it on
     */
    public static void loadView(Session session, Pane pane) {
        MobileApplication.getInstance().switchView(ElnonorApplication.SESSION_VIEW).ifPresent(SessionViewConsumer.lambdaFactory$(session, pane));
    }

    static void showInView(Session session, Pane pane, Object view) {
        ((SessionPresenter) ((View) view).getUserData()).show(session, pane);
    }

    private void show(Session session, Pane pane) {
        shown = session;
        MobileApplication.getInstance().getAppBar().setTitleText(session.getTitle());
        BottomNavigation navigation = createBottomNavigation(session);
        this.session.setBottom(navigation);
        navigation.getActionItems().get(pane.ordinal()).fire();
    }

    private BottomNavigation createBottomNavigation(Session session) {
        BottomNavigation navigation = new BottomNavigation();
        navigation.getActionItems().addAll(
                new BottomNavigationButton("Info", MaterialDesignIcon.INFO.graphic(), SessionInfoHandler.lambdaFactory$(this, session)),
                new BottomNavigationButton("Speakers", MaterialDesignIcon.PEOPLE.graphic(), SessionSpeakersHandler.lambdaFactory$(this, session)),
                new BottomNavigationButton("Vote", MaterialDesignIcon.STAR.graphic(), SessionVoteHandler.lambdaFactory$(this, session)),
                new BottomNavigationButton("Favourite", MaterialDesignIcon.FAVORITE.graphic(), SessionFavoriteHandler.lambdaFactory$(this, session)));
        return navigation;
    }

    /**
     * The info pane: when and where the session is, and what it is about.
     */
    static void showInfoPane(SessionPresenter presenter, Session session, ActionEvent e) {
        Label title = new Label(session.getTitle());
        title.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");
        Label summary = new Label(session.getSummary());
        presenter.showPane(title, new Label(WHEN.format(LocalDateTime.parse(session.getStartDate()))),
                new Label(session.getRoom() + " · " + session.getTrack()), summary);
    }

    /**
     * The speakers pane: the speakers of the session, as they are listed.
     */
    static void showSpeakersPane(SessionPresenter presenter, Session session, ActionEvent e) {
        presenter.session.setCenter(presenter.createSpeakerAvatarPane(new FilteredList<>(presenter.service.retrieveSpeakers(), new Predicate<Speaker>() {
            @Override
            public boolean test(Speaker speaker) {
                return session.getSpeakers() != null && session.getSpeakers().contains(speaker.getId());
            }
        })));
    }

    /**
     * The vote pane, for a signed-in user: the sign-in comes first when none is.
     */
    static void openVotePane(SessionPresenter presenter, Session session, ActionEvent e) {
        presenter.showPane(new Label("Sign in to vote on this session."));
        presenter.waiting = presenter.session.getCenter();
        presenter.service.authenticate(SessionVotePaneRunnable.lambdaFactory$(presenter, session));
    }

    /**
     * The vote pane, once a user is signed in, unless the view no longer asks to sign in for it: a
     * score, one of the texts offered for it, and the vote, which is given for the user's CFP
     * account.
     */
    static void showVotePane(SessionPresenter presenter, Session session) {
        if (presenter.session.getCenter() != presenter.waiting) {
            return;
        }
        if (presenter.service.getCfpAccount() == null) {
            presenter.showPane(new Label("Voting needs a CFP account, and none is known for " + presenter.service.getUser().getEmail() + "."));
            return;
        }
        ToggleGroup scores = new ToggleGroup();
        HBox scoreButtons = new HBox(8);
        for (int score = 1; score <= 5; score++) {
            ToggleButton button = new ToggleButton(String.valueOf(score));
            button.setUserData(score);
            button.setToggleGroup(scores);
            scoreButtons.getChildren().add(button);
        }
        ListView<String> texts = new ListView<>();
        scores.selectedToggleProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                texts.getItems().clear();
                if (scores.getSelectedToggle() != null) {
                    presenter.service.retrieveVoteTexts((Integer) scores.getSelectedToggle().getUserData(), texts.getItems());
                }
            }
        });
        Label result = new Label();
        Button vote = new Button("Vote");
        vote.disableProperty().bind(scores.selectedToggleProperty().isNull());
        vote.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                GluonObservableObject<Vote> voted = presenter.service.voteTalk(session, (Integer) scores.getSelectedToggle().getUserData(),
                        texts.getSelectionModel().getSelectedItem());
                result.setText("Sending your vote…");
                voted.stateProperty().addListener(new InvalidationListener() {
                    @Override
                    public void invalidated(Observable observable) {
                        if (voted.getState() == ConnectState.SUCCEEDED) {
                            result.setText("Thank you for your vote.");
                        } else if (voted.getState() == ConnectState.FAILED) {
                            result.setText("Your vote could not be sent.");
                        }
                    }
                });
            }
        });
        presenter.showPane(new Label("Your score"), scoreButtons, new Label("What fits the talk best"), texts, vote, result);
    }

    /**
     * The favourite pane, for a signed-in user: the sign-in comes first when none is.
     */
    static void openFavoritePane(SessionPresenter presenter, Session session, ActionEvent e) {
        presenter.showPane(new Label("Sign in to mark this session as a favourite."));
        presenter.waiting = presenter.session.getCenter();
        Consumer aborted = SessionSignInAbortedConsumer.lambdaFactory$(session);
        presenter.service.authenticate(SessionFavoritePaneRunnable.lambdaFactory$(presenter, session), aborted);
    }

    /**
     * The sign-in to mark the session was left: the session stays as it was.
     */
    static void onFavoriteSignInAborted(Session session, Object reason) {
        LOG.log(Level.INFO, "Not signed in to mark {0}: {1}", new Object[] {session.getTitle(), reason});
    }

    /**
     * The favourite pane, once a user is signed in, unless the view no longer asks to sign in for
     * it: whether the session is a favourite, which the box changes. It follows the favourites,
     * which may still be loading.
     */
    static void showFavoritePane(SessionPresenter presenter, Session session) {
        if (presenter.session.getCenter() != presenter.waiting) {
            return;
        }
        CheckBox favorite = new CheckBox("Favourite");
        InvalidationListener follow = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                favorite.setSelected(presenter.service.isFavored(session));
            }
        };
        follow.invalidated(null);
        // the box keeps its listener, which goes with it
        favorite.getProperties().put(InvalidationListener.class, follow);
        presenter.service.retrieveFavoredSessions().addListener(new WeakInvalidationListener(follow));
        favorite.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                presenter.service.setFavored(session, favorite.isSelected());
            }
        });
        presenter.showPane(favorite);
    }

    private void showPane(Node... nodes) {
        for (Node node : nodes) {
            if (node instanceof Label) {
                ((Label) node).setWrapText(true);
            }
        }
        VBox pane = new VBox(12, nodes);
        pane.setPadding(new Insets(16));
        session.setCenter(pane);
    }

    private AvatarPane<Speaker> createSpeakerAvatarPane(ObservableList<Speaker> speakers) {
        AvatarPane<Speaker> pane = new AvatarPane<>(speakers);
        pane.setAvatarFactory(SessionSpeakerAvatarFactory.lambdaFactory$());
        pane.setContentFactory(SessionSpeakerContentFactory.lambdaFactory$(this));
        return pane;
    }

    /**
     * @return the avatar of a speaker, which names it
     */
    static Avatar createSpeakerAvatar(Speaker speaker) {
        Avatar avatar = new Avatar(24);
        Tooltip.install(avatar, new Tooltip(name(speaker)));
        return avatar;
    }

    /**
     * The details of the speaker fetched, or failed: the label shows its biography.
     */
    static void showBio(Label label, Speaker speaker, Observable observable) {
        label.setText(speaker.getBio() == null ? "" : speaker.getBio());
    }

    /**
     * The speaker view shows the speaker, with its details.
     */
    static void showSpeaker(Speaker speaker, Object view) {
        AppBar appBar = MobileApplication.getInstance().getAppBar();
        appBar.setNavIcon(backButton());
        appBar.setTitleText(name(speaker));
        Label bio = new Label(speaker.getBio());
        bio.setWrapText(true);
        VBox details = new VBox(12, new Label(speaker.getCompany()), new Label(speaker.getTwitter() == null ? "" : "@" + speaker.getTwitter()), bio);
        details.setPadding(new Insets(16));
        ((View) view).setCenter(details);
    }

    /**
     * Opens the speaker in the speaker view.
     */
    static void openSpeaker(Speaker speaker, ActionEvent e) {
        MobileApplication.getInstance().switchView(ElnonorApplication.SPEAKER_VIEW).ifPresent(SessionSpeakerViewConsumer.lambdaFactory$(speaker));
    }

    /**
     * @return what the pane shows of the chosen speaker: its name, company and biography, which
     * is fetched from the cloud, and the action that opens it
     */
    static Node createSpeakerContent(SessionPresenter presenter, Speaker speaker) {
        Label name = new Label(name(speaker));
        name.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");
        Label bio = new Label();
        bio.setWrapText(true);
        presenter.service.retrieveSpeaker(speaker.getId()).stateProperty().addListener(SessionSpeakerBioListener.lambdaFactory$(bio, speaker));
        Button open = new Button("Open");
        open.setOnAction(SessionOpenSpeakerHandler.lambdaFactory$(speaker));
        VBox content = new VBox(12, name, new Label(speaker.getCompany()), bio, open);
        content.setPadding(new Insets(16));
        return content;
    }

    /**
     * @return a button of the app bar that goes back to the view before
     */
    static Button backButton() {
        return MaterialDesignIcon.ARROW_BACK.button(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                MobileApplication.getInstance().switchToPreviousView();
            }
        });
    }

    private static String name(Speaker speaker) {
        return speaker.getFirstName() + " " + speaker.getLastName();
    }
}
