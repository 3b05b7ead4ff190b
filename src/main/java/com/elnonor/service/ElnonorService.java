package com.elnonor.service;

import com.elnonor.model.Conference;
import com.elnonor.model.Session;
import com.elnonor.model.Speaker;
import com.elnonor.model.Sponsor;
import com.elnonor.model.SponsorBadge;
import com.elnonor.model.Vote;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.ConnectivityService;
import com.gluonhq.charm.down.plugins.DeviceService;
import com.gluonhq.charm.down.plugins.RuntimeArgsService;
import com.gluonhq.charm.down.plugins.SettingsService;
import com.gluonhq.charm.down.plugins.StorageService;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.Dialog;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.charm.glisten.control.NavigationDrawer;
import com.gluonhq.cloudlink.client.data.DataClient;
import com.gluonhq.cloudlink.client.data.DataClientBuilder;
import com.gluonhq.cloudlink.client.data.OperationMode;
import com.gluonhq.cloudlink.client.data.RemoteFunctionBuilder;
import com.gluonhq.cloudlink.client.user.User;
import com.gluonhq.cloudlink.client.user.UserClient;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.provider.DataProvider;
import com.gluonhq.connect.provider.ObjectDataWriter;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.connect.source.RestDataSource;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

/**
 * The data of the app, made once at its start: the conference the user chose, which the settings
 * keep across runs, and its sessions and speakers. They come from the cloud through its remote
 * functions; what the cloud answers reaches the views on the JavaFX thread. A signed-in user has
 * favourite sessions and votes on talks, which the cloud keeps for the user, and a CFP account.
 */
public class ElnonorService {

    private static final Logger LOG = Logger.getLogger(ElnonorService.class.getName());

    /** The remote functions of the cloud and their parameters. */
    static final String REMOTE_CONFERENCES = "conferences";
    static final String REMOTE_CONFERENCE = "conference";
    static final String REMOTE_SESSIONS = "sessions";
    static final String REMOTE_SPEAKERS = "speakers";
    static final String REMOTE_SPEAKER = "speaker";
    private static final String PARAM_ID = "id";
    private static final String PARAM_CONFERENCE_ID = "conferenceId";
    private static final String PARAM_PAST = "past";

    /** The settings: the id of the chosen conference, and the details kept of it once loaded. */
    static final String SAVED_CONFERENCE_ID = "conference.id";
    static final String SAVED_CONFERENCE_NAME = "conference.name";
    static final String SAVED_CONFERENCE_LOCATION = "conference.location";
    static final String SAVED_CONFERENCE_FROM = "conference.from";
    static final String SAVED_CONFERENCE_TO = "conference.to";
    static final String SAVED_CONFERENCE_PAST = "conference.past";

    private final StringProperty conferenceId = new SimpleStringProperty(this, "conferenceId");
    private final ObjectProperty<Conference> conference = new SimpleObjectProperty<>(this, "conference");
    private final ObservableList<Session> sessions = FXCollections.observableArrayList();
    private final ObservableList<Speaker> speakers = FXCollections.observableArrayList();
    /** The latest retrievals; what an earlier one brings is left out. */
    private GluonObservableList<Session> sessionsRetrieval;
    private GluonObservableList<Speaker> speakersRetrieval;

    /**
     * Follows the chosen conference and the connectivity, and chooses the conference that the
     * settings keep, if any, or the one that the launch argument names. The user signed in at the
     * last run is signed in again, with the CFP account that the settings keep.
     */
    public ElnonorService() {
        conference.addListener(ConferenceChangeListener.lambdaFactory$(this));
        Optional<ConnectivityService> connectivity = Services.get(ConnectivityService.class);
        if (connectivity.isPresent()) {
            connectivity.get().connectedProperty().addListener(ConnectivityChangeListener.create(this));
        }
        conferenceId.addListener(SaveConferenceIdListener.create(this));
        conferenceId.addListener(LoadConferenceListener.create(this));
        Services.get(SettingsService.class).ifPresent(ConferenceInitConsumer.lambdaFactory$(this));
        Services.get(RuntimeArgsService.class).ifPresent(RuntimeArgsConsumer.lambdaFactory$());
        initializeSessionsListener();
        Services.get(SettingsService.class).ifPresent(LoadCfpAccountConsumer.lambdaFactory$(this));
        if (userClient.isAuthenticated()) {
            authenticate(null);
        }
    }

    /**
     * The connection came back: the chosen conference is loaded again, with its sessions and
     * speakers, so that what failed offline shows now.
     */
    static void onConnectivityChanged(ElnonorService service, ObservableValue<? extends Boolean> obs, Boolean wasConnected, Boolean connected) {
        if (connected && service.getConferenceId() != null) {
            service.retrieveConference(service.getConferenceId());
        }
    }

    /**
     * Another conference was chosen: the settings keep its id, and drop the details they kept of
     * the one before, which must not stand in for it.
     */
    static void saveConferenceId(ElnonorService service, ObservableValue<? extends String> obs, String oldId, String id) {
        Optional<SettingsService> settings = Services.get(SettingsService.class);
        if (settings.isPresent() && !Objects.equals(id, settings.get().retrieve(SAVED_CONFERENCE_ID))) {
            settings.ifPresent(ClearConferenceDetailsConsumer.lambdaFactory$());
            if (id == null) {
                settings.get().remove(SAVED_CONFERENCE_ID);
            } else {
                settings.get().store(SAVED_CONFERENCE_ID, id);
            }
        }
    }

    /**
     * Another conference was chosen: it is loaded; with none chosen, there is no conference.
     */
    static void loadConference(ElnonorService service, ObservableValue<? extends String> obs, String oldId, String id) {
        if (id == null) {
            service.conference.set(null);
        } else {
            service.retrieveConference(id);
        }
    }

    /* ---------------------------------------------------------------------------------------
     * Conferences: the ones to choose from, the chosen one, and what the settings keep of it
     * --------------------------------------------------------------------------------------- */

    /**
     * @return the id of the chosen conference
     */
    public final String getConferenceId() {
        return conferenceId.get();
    }

    /**
     * Chooses another conference, which the settings keep.
     *
     * @param id the id of the conference, or null for none
     */
    public final void setConferenceId(String id) {
        conferenceId.set(id);
    }

    /**
     * @return the chosen conference, once loaded, or the copy of it that the settings keep when
     * it can't be loaded
     */
    public final ReadOnlyObjectProperty<Conference> conferenceProperty() {
        return conference;
    }

    public final Conference getConference() {
        return conference.get();
    }

    /**
     * @return the conferences that are not over yet, as the cloud lists them
     */
    public GluonObservableList<Conference> retrieveConferences() {
        GluonObservableList<Conference> conferences = RemoteFunctionBuilder.create(REMOTE_CONFERENCES)
                .param(PARAM_PAST, "false").list().call(Conference.class);
        conferences.setOnFailed(RetrieveConferencesHandler.create());
        return conferences;
    }

    /**
     * @return the conferences that are over, as the cloud lists them
     */
    public GluonObservableList<Conference> retrievePastConferences() {
        GluonObservableList<Conference> conferences = RemoteFunctionBuilder.create(REMOTE_CONFERENCES)
                .param(PARAM_PAST, "true").list().call(Conference.class);
        conferences.setOnFailed(RetrievePastConferencesHandler.create());
        return conferences;
    }

    static void onPastConferencesFailed(ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not load the past conferences", evt.getSource().getException());
    }

    static void onConferencesFailed(ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not load the conferences", evt.getSource().getException());
    }

    /**
     * Loads a conference, without the local cache: once loaded, it becomes the conference.
     *
     * @param id the id of the conference
     * @return the conference, as it loads
     */
    public GluonObservableObject<Conference> retrieveConference(String id) {
        GluonObservableObject<Conference> conference = RemoteFunctionBuilder.create(REMOTE_CONFERENCE)
                .param(PARAM_ID, id).cachingEnabled(false).object().call(Conference.class);
        conference.setOnSucceeded(RetrieveConferenceSucceededHandler.create(this, conference, id));
        conference.setOnFailed(RetrieveConferenceFailedHandler.create(this, conference, id));
        return conference;
    }

    /**
     * The conference loaded: it becomes the conference, unless another was chosen meanwhile.
     */
    static void onConferenceRetrieved(ElnonorService service, GluonObservableObject<Conference> conference, String id, ConnectStateEvent evt) {
        if (id.equals(service.getConferenceId())) {
            service.conference.set(conference.get());
        }
    }

    /**
     * The conference could not be loaded: while it is still the chosen one, the copy that the
     * settings keep of it stands in for it; without one, there is no conference.
     */
    static void onConferenceFailed(ElnonorService service, GluonObservableObject<Conference> conference, String id, ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not load the conference " + id, conference.getException());
        if (id.equals(service.getConferenceId())) {
            Conference local = service.createConferenceFromLocalStorage();
            service.conference.set(local.getName() == null ? null : local);
        }
    }

    /**
     * @return a conference made of what the settings keep of the chosen one: no name when they
     * keep nothing
     */
    Conference createConferenceFromLocalStorage() {
        Conference conference = new Conference();
        Services.get(SettingsService.class).ifPresent(CreateConferenceFromLocalStorageConsumer.create(conference));
        return conference;
    }

    static void readConferenceDetails(Conference conference, SettingsService settings) {
        conference.setId(settings.retrieve(SAVED_CONFERENCE_ID));
        conference.setName(settings.retrieve(SAVED_CONFERENCE_NAME));
        conference.setLocation(settings.retrieve(SAVED_CONFERENCE_LOCATION));
        conference.setFromDate(settings.retrieve(SAVED_CONFERENCE_FROM));
        conference.setToDate(settings.retrieve(SAVED_CONFERENCE_TO));
        conference.setPast(Boolean.parseBoolean(settings.retrieve(SAVED_CONFERENCE_PAST)));
    }

    /**
     * A conference came: the settings keep its details, to stand in for it when it can't be
     * loaded, and its sessions, speakers and exhibition maps replace those of the one before.
     */
    static void onConferenceChanged(ElnonorService service, ObservableValue<? extends Conference> obs, Conference oldConference, Conference conference) {
        service.sessions.clear();
        service.speakers.clear();
        service.exhibitionMaps.clear();
        if (conference == null) {
            // what the retrievals of the conference before bring is left out
            service.sessionsRetrieval = null;
            service.speakersRetrieval = null;
            service.exhibitionMapsRetrieval = null;
            return;
        }
        SettingsService settings = Services.get(SettingsService.class).orElse(null);
        if (settings != null) {
            settings.store(SAVED_CONFERENCE_NAME, conference.getName());
            settings.store(SAVED_CONFERENCE_LOCATION, conference.getLocation());
            settings.store(SAVED_CONFERENCE_FROM, conference.getFromDate());
            settings.store(SAVED_CONFERENCE_TO, conference.getToDate());
            settings.store(SAVED_CONFERENCE_PAST, String.valueOf(conference.isPast()));
        }
        service.retrieveSessionsInternal();
        service.retrieveSpeakersInternal();
        service.retrieveExhibitionMapsInternal();
    }

    /**
     * At the start: the conference that the settings keep is chosen again.
     */
    static void initConferenceFromSettings(ElnonorService service, SettingsService settings) {
        String id = settings.retrieve(SAVED_CONFERENCE_ID);
        if (id != null) {
            service.conferenceId.set(id);
        }
    }

    static void clearConferenceDetailsSettings(SettingsService settings) {
        settings.remove(SAVED_CONFERENCE_NAME);
        settings.remove(SAVED_CONFERENCE_LOCATION);
        settings.remove(SAVED_CONFERENCE_FROM);
        settings.remove(SAVED_CONFERENCE_TO);
        settings.remove(SAVED_CONFERENCE_PAST);
    }

    /* ---------------------------------------------------------------------------------------
     * Sessions of the conference
     * --------------------------------------------------------------------------------------- */

    /**
     * @return the sessions of the conference, which follow the chosen conference as they load
     */
    public ObservableList<Session> retrieveSessions() {
        return FXCollections.unmodifiableObservableList(sessions);
    }

    /**
     * Loads the sessions of the conference. The copy in the local cache comes first, then the
     * cloud's; either becomes the sessions as it comes, so that the cached ones show offline too.
     */
    private void retrieveSessionsInternal() {
        GluonObservableList<Session> sessions = RemoteFunctionBuilder.create(REMOTE_SESSIONS)
                .param(PARAM_CONFERENCE_ID, getConference().getId()).list().call(Session.class);
        sessionsRetrieval = sessions;
        ListChangeListener<Session> listener = RetrieveSessionsChangeListener.create(this);
        sessions.addListener(listener);
        sessions.setOnSucceeded(RetrieveSessionsSucceededHandler.create(this, sessions, listener));
        sessions.setOnFailed(RetrieveSessionsFailedHandler.create(this, sessions, listener));
    }

    static void onSessionsChanged(ElnonorService service, ListChangeListener.Change<? extends Session> change) {
        if (change.getList() == service.sessionsRetrieval) {
            service.sessions.setAll(change.getList());
        }
    }

    static void onSessionsRetrieved(ElnonorService service, GluonObservableList<Session> sessions, ListChangeListener<Session> listener, ConnectStateEvent evt) {
        sessions.removeListener(listener);
        LOG.log(Level.FINE, "Loaded {0} sessions", sessions.size());
    }

    /**
     * The sessions could not be loaded: those of the local cache, if any, stay.
     */
    static void onSessionsFailed(ElnonorService service, GluonObservableList<Session> sessions, ListChangeListener<Session> listener, ConnectStateEvent evt) {
        sessions.removeListener(listener);
        LOG.log(Level.WARNING, "Could not load the sessions", sessions.getException());
    }

    /* ---------------------------------------------------------------------------------------
     * Speakers of the conference, and the details of one
     * --------------------------------------------------------------------------------------- */

    /**
     * @return the speakers of the conference, which follow the chosen conference as they load
     */
    public ObservableList<Speaker> retrieveSpeakers() {
        return FXCollections.unmodifiableObservableList(speakers);
    }

    /**
     * Loads the speakers of the conference. Those of a past conference no longer change, so the
     * local cache keeps them for a run without connection; those of a current one are always
     * asked anew, since its programme still changes.
     */
    private void retrieveSpeakersInternal() {
        Conference conference = getConference();
        GluonObservableList<Speaker> speakers = RemoteFunctionBuilder.create(REMOTE_SPEAKERS)
                .param(PARAM_CONFERENCE_ID, conference.getId()).cachingEnabled(conference.isPast()).list().call(Speaker.class);
        speakersRetrieval = speakers;
        if (conference.isPast()) {
            speakers.setOnSucceeded(RetrievePastSpeakersSucceededHandler.create(this, speakers));
            speakers.setOnFailed(RetrievePastSpeakersFailedHandler.create(this, speakers));
        } else {
            speakers.setOnSucceeded(RetrieveSpeakersSucceededHandler.create(this, speakers));
            speakers.setOnFailed(RetrieveSpeakersFailedHandler.create(this, speakers));
        }
    }

    static void onSpeakersRetrieved(ElnonorService service, GluonObservableList<Speaker> speakers, ConnectStateEvent evt) {
        service.setSpeakers(speakers);
    }

    static void onSpeakersFailed(ElnonorService service, GluonObservableList<Speaker> speakers, ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not load the speakers", speakers.getException());
    }

    static void onPastSpeakersRetrieved(ElnonorService service, GluonObservableList<Speaker> speakers, ConnectStateEvent evt) {
        service.setSpeakers(speakers);
    }

    /**
     * The speakers of a past conference could not be loaded: those that the local cache gave
     * before the call failed become the speakers.
     */
    static void onPastSpeakersFailed(ElnonorService service, GluonObservableList<Speaker> speakers, ConnectStateEvent evt) {
        LOG.log(Level.INFO, "Could not load the speakers, the cached ones stay", speakers.getException());
        service.setSpeakers(speakers);
    }

    /**
     * The speakers of a retrieval become those of the conference, unless a later one started.
     */
    private void setSpeakers(GluonObservableList<Speaker> retrieved) {
        if (retrieved == speakersRetrieval) {
            speakers.setAll(retrieved);
        }
    }

    /**
     * Loads the details of a speaker: its biography and handle.
     *
     * @param id the id of the speaker
     * @return the details of the speaker, as they load
     */
    public GluonObservableObject<Speaker> retrieveSpeaker(String id) {
        GluonObservableObject<Speaker> speaker = RemoteFunctionBuilder.create(REMOTE_SPEAKER)
                .param(PARAM_ID, id).object().call(Speaker.class);
        if (findSpeaker(id) != null) {
            speaker.setOnSucceeded(RetrieveListedSpeakerSucceededHandler.create(this, speaker));
            speaker.setOnFailed(RetrieveListedSpeakerFailedHandler.create(this, speaker));
        } else {
            speaker.setOnSucceeded(RetrieveUnlistedSpeakerSucceededHandler.create(this, speaker));
            speaker.setOnFailed(RetrieveUnlistedSpeakerFailedHandler.create(this, speaker));
        }
        return speaker;
    }

    /**
     * The details of a listed speaker came: the listed one, which the views show, takes them.
     */
    static void onListedSpeakerRetrieved(ElnonorService service, GluonObservableObject<Speaker> speaker, ConnectStateEvent evt) {
        mergeDetails(service, speaker.get());
    }

    private static void mergeDetails(ElnonorService service, Speaker details) {
        Speaker listed = service.findSpeaker(details.getId());
        if (listed != null) {
            listed.setBio(details.getBio());
            listed.setTwitter(details.getTwitter());
        }
    }

    /**
     * The details of a listed speaker could not be loaded: the views keep what the list gives.
     */
    static void onListedSpeakerFailed(ElnonorService service, GluonObservableObject<Speaker> speaker, ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not load the details of a speaker", speaker.getException());
    }

    /**
     * A speaker that was not listed came, whose list had not loaded yet: it joins the speakers
     * when it speaks at the conference.
     */
    static void onUnlistedSpeakerRetrieved(ElnonorService service, GluonObservableObject<Speaker> speaker, ConnectStateEvent evt) {
        Speaker details = speaker.get();
        if (service.findSpeaker(details.getId()) == null && service.getConference() != null
                && service.getConference().getId().equals(details.getConferenceId())) {
            service.speakers.add(details);
        } else {
            mergeDetails(service, speaker.get());
        }
    }

    static void onUnlistedSpeakerFailed(ElnonorService service, GluonObservableObject<Speaker> speaker, ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not load an unlisted speaker", speaker.getException());
    }

    /**
     * @param id the id of a speaker
     * @return the speaker of the conference with that id, or null when none is listed
     */
    public Speaker findSpeaker(String id) {
        for (Speaker speaker : speakers) {
            if (speaker.getId().equals(id)) {
                return speaker;
            }
        }
        return null;
    }

    /* ---------------------------------------------------------------------------------------
     * Sign-in and logout, the CFP account, favourite sessions, votes
     * --------------------------------------------------------------------------------------- */

    /** The remote functions of the CFP accounts and of the texts offered for a vote, and their parameters. */
    static final String REMOTE_CFP_ACCOUNT = "cfpAccount";
    static final String REMOTE_VOTE_TEXTS = "voteTexts";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_SCORE = "score";

    /** The settings: the CFP account of the signed-in user. */
    static final String SAVED_CFP_ACCOUNT_KEY = "cfp.account.key";
    static final String SAVED_CFP_ACCOUNT_NAME = "cfp.account.name";
    static final String SAVED_CFP_ACCOUNT_EMAIL = "cfp.account.email";

    /**
     * What the cloud keeps of each user, under an identifier with the user's key: the ids of the
     * favourite sessions, separated by commas, and the vote on each talk.
     */
    static final String FAVORED = "favored-";
    static final String VOTE = "vote-";

    private final UserClient userClient = new UserClient();
    private final DataClient dataClient = DataClientBuilder.create().operationMode(OperationMode.CLOUD_ONLY)
            .authenticateWith(userClient).build();
    /** The account of the signed-in user at the call for papers, a user of its own. */
    private final ObjectProperty<User> cfpAccount = new SimpleObjectProperty<>(this, "cfpAccount");
    private final ObservableList<Session> favoredSessions = FXCollections.observableArrayList();
    private final ObservableList<Session> favoredSessionsView = FXCollections.unmodifiableObservableList(favoredSessions);
    /** The key of the signed-in user whose favourites and CFP account are loaded, or null. */
    private String userKey;
    /**
     * The ids of the favourite sessions as the cloud keeps them, "" for none; null until they are
     * read and listed, while a change of the favourites is not saved.
     */
    private String favoredKept;
    private GluonObservableObject<String> favoredRetrieval;
    private GluonObservableList<Session> allSessionsRetrieval;
    private GluonObservableList<Vote> voteTextsRetrieval;
    /** Follows the connection while the latest vote is on its way. */
    private ChangeListener<Boolean> voteStatusListener;
    private Dialog<Boolean> logOutDialog;

    /**
     * @return the signed-in user, or null
     */
    public final ReadOnlyObjectProperty<User> userProperty() {
        return userClient.authenticatedUserProperty();
    }

    public final User getUser() {
        return userClient.getAuthenticatedUser();
    }

    /**
     * Runs the action once a user is signed in, asking to sign in first when none is: the sign-in
     * view opens from the current view and returns to it.
     *
     * @param action what needs a signed-in user, or null for nothing more
     */
    public void authenticate(Runnable action) {
        authenticate(action, null);
    }

    /**
     * @param action what needs a signed-in user, or null for nothing more
     * @param aborted what gets the reason when the sign-in view is left without signing in
     */
    public void authenticate(Runnable action, Consumer<String> aborted) {
        userClient.authenticate(AuthenticateConsumer.lambdaFactory$(this, RetrieveSessionInfoRunnable.lambdaFactory$(this),
                AuthenticateRunnable.lambdaFactory$(this, action)), aborted);
    }

    /**
     * A user signed in, or was: for one whose data is not loaded yet, the first runs, then the CFP
     * account loads and the second runs once it is known. Without a sign-in view, no one signs
     * in and nothing runs.
     */
    static void onAuthenticate(ElnonorService service, Runnable first, Runnable second, Object value) {
        if (value == null) {
            LOG.warning("No one is signed in");
            return;
        }
        User user = (User) value;
        if (user.getKey().equals(service.userKey)) {
            second.run();
            return;
        }
        service.userKey = user.getKey();
        first.run();
        Services.get(SettingsService.class).ifPresent(LoadCfpAccountUserConsumer.lambdaFactory$(service, user, second));
    }

    /**
     * The user is signed in and the CFP account looked for: the action runs. A logout meanwhile
     * stops it before, in {@link #onCfpAccountUserState}.
     */
    static void runAfterAuthentication(ElnonorService service, Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    /**
     * Loads what the signed-in user keeps of the sessions: the favourite ones.
     */
    void retrieveAuthenticatedUserSessionInformation() {
        internalRetrieveFavoredSessions();
    }

    /**
     * Asks whether to log out. When the dialog is closed by its log-out button, the user is signed
     * out, and the favourites and the CFP account with its settings go.
     */
    public void logOut() {
        Dialog<Boolean> dialog = new Dialog<>();
        dialog.setTitle(new Label("Log out"));
        dialog.setContentText("Your favourites and votes stay kept for your next sign-in.");
        Button cancel = new Button("Cancel");
        cancel.setUserData(false);
        cancel.setOnAction(LogOutHandler.create(dialog));
        Button logOut = new Button("Log out");
        logOut.setUserData(true);
        logOut.setOnAction(LogOutHandler.create(dialog));
        dialog.getButtons().addAll(cancel, logOut);
        dialog.setOnHidden(LogOutDialogHiddenHandler.lambdaFactory$(this));
        logOutDialog = dialog;
        dialog.show();
    }

    /**
     * A button of the logout dialog: its answer, whether to log out, is the result.
     */
    static void answerLogOut(Dialog dialog, ActionEvent e) {
        dialog.setResult(((Node) e.getSource()).getUserData());
        dialog.hide();
    }

    /**
     * The logout dialog is hidden: when the answer was to log out, the user is signed out and
     * what the app holds of the user is cleared.
     */
    static void onLogOutDialogHidden(ElnonorService service, LifecycleEvent event) {
        if (Boolean.TRUE.equals(service.logOutDialog.getResult())) {
            service.userClient.signOut();
            service.userKey = null;
            service.favoredKept = null;
            service.favoredSessions.clear();
            service.cfpAccount.set(null);
            Services.get(SettingsService.class).ifPresent(ClearCfpAccountConsumer.lambdaFactory$());
        }
    }

    static void clearCfpAccountSettings(SettingsService settings) {
        settings.remove(SAVED_CFP_ACCOUNT_KEY);
        settings.remove(SAVED_CFP_ACCOUNT_NAME);
        settings.remove(SAVED_CFP_ACCOUNT_EMAIL);
    }

    /**
     * @return the CFP account of the signed-in user, once known
     */
    public final User getCfpAccount() {
        return cfpAccount.get();
    }

    /**
     * At the start: the CFP account that the settings keep, of the user signed in last.
     */
    static void loadCfpAccountFromSettings(ElnonorService service, SettingsService settings) {
        if (settings.retrieve(SAVED_CFP_ACCOUNT_KEY) != null) {
            User account = new User();
            account.setKey(settings.retrieve(SAVED_CFP_ACCOUNT_KEY));
            account.setName(settings.retrieve(SAVED_CFP_ACCOUNT_NAME));
            account.setEmail(settings.retrieve(SAVED_CFP_ACCOUNT_EMAIL));
            service.cfpAccount.set(account);
        }
    }

    /**
     * A user signed in: the CFP account taken from the settings is the user's when it has the
     * user's e-mail address; else the cloud is asked for the account of that address. The
     * runnable runs once the account is known, or known to be missing.
     */
    static void loadCfpAccountForUser(ElnonorService service, User user, Runnable runnable, SettingsService settings) {
        User account = service.cfpAccount.get();
        if (account != null && Objects.equals(account.getEmail(), user.getEmail())) {
            runnable.run();
            return;
        }
        GluonObservableObject<User> cfp = RemoteFunctionBuilder.create(REMOTE_CFP_ACCOUNT)
                .param(PARAM_EMAIL, Objects.toString(user.getEmail(), "")).cachingEnabled(false).object().call(User.class);
        EventHandler handler = LoadCfpAccountEventHandler.lambdaFactory$(service, user, cfp, settings, runnable);
        cfp.setOnSucceeded(handler);
        cfp.setOnFailed(handler);
    }

    /**
     * The cloud answered for the CFP account of the user: the one it has becomes the account, which
     * the settings keep; when it has none, the user has none. Then the runnable runs, unless the
     * user logged out meanwhile.
     */
    static void onCfpAccountUserState(ElnonorService service, User user, GluonObservableObject cfp, SettingsService settings, Runnable runnable, ConnectStateEvent evt) {
        if (!user.getKey().equals(service.userKey)) {
            return;
        }
        if (evt.getEventType() == ConnectStateEvent.CONNECT_STATE_SUCCEEDED) {
            User account = (User) cfp.get();
            settings.store(SAVED_CFP_ACCOUNT_KEY, account.getKey());
            settings.store(SAVED_CFP_ACCOUNT_NAME, account.getName());
            settings.store(SAVED_CFP_ACCOUNT_EMAIL, account.getEmail());
            service.cfpAccount.set(account);
        } else {
            LOG.log(Level.INFO, "No CFP account for " + user.getEmail(), cfp.getException());
        }
        runnable.run();
    }

    /**
     * @return the favourite sessions of the signed-in user, of every conference, as they load
     */
    public ObservableList<Session> retrieveFavoredSessions() {
        return favoredSessionsView;
    }

    public boolean isFavored(Session session) {
        return findSession(favoredSessions, session.getId()).isPresent();
    }

    /**
     * Marks or unmarks the session as a favourite of the signed-in user; the cloud keeps the change.
     */
    public void setFavored(Session session, boolean favored) {
        Optional<Session> marked = findSession(favoredSessions, session.getId());
        if (favored && !marked.isPresent()) {
            favoredSessions.add(session);
        } else if (!favored && marked.isPresent()) {
            favoredSessions.remove(marked.get());
        }
    }

    private static Optional<Session> findSession(List<Session> sessions, String id) {
        for (Session session : sessions) {
            if (session.getId().equals(id)) {
                return Optional.of(session);
            }
        }
        return Optional.empty();
    }

    /**
     * Reads the favourites of the signed-in user: the ids the cloud keeps, and the sessions of
     * every conference, among which they are found. Until both are in, a change of the favourites
     * is not saved.
     */
    void internalRetrieveFavoredSessions() {
        favoredKept = null;
        GluonObservableList<Session> sessions = RemoteFunctionBuilder.create(REMOTE_SESSIONS).list().call(Session.class);
        allSessionsRetrieval = sessions;
        sessions.setOnSucceeded(RetrieveAllSessionsSucceededHandler.create(this, sessions));
        sessions.setOnFailed(RetrieveAllSessionsFailedHandler.create(this));
        GluonObservableObject<String> favored = DataProvider.retrieveObject(dataClient.createObjectDataReader(FAVORED + userKey, String.class));
        favoredRetrieval = favored;
        favored.setOnSucceeded(RetrieveFavoredIdsSucceededHandler.create(this, favored));
        favored.setOnFailed(RetrieveFavoredIdsFailedHandler.create(this));
    }

    /**
     * The sessions of every conference came: the favourites are listed, once their ids are in.
     */
    static void onAllSessionsRetrieved(ElnonorService service, GluonObservableList<Session> sessions, ConnectStateEvent evt) {
        if (sessions == service.allSessionsRetrieval) {
            service.listFavoredSessions(SessionAddConsumer.lambdaFactory$(service.favoredSessions));
        }
    }

    /**
     * The sessions of the favourites could not be loaded: none are shown, as they can't be known.
     */
    static void onAllSessionsFailed(ElnonorService service, ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not load the sessions of the favourites", evt.getSource().getException());
        if (evt.getSource() == service.allSessionsRetrieval) {
            service.favoredSessions.clear();
        }
    }

    /**
     * The ids of the favourites came: they are listed, once the sessions are in.
     */
    static void onFavoredIdsRetrieved(ElnonorService service, GluonObservableObject<String> favored, ConnectStateEvent evt) {
        if (favored == service.favoredRetrieval) {
            service.listFavoredSessions(SessionListAddConsumer.lambdaFactory$(service.favoredSessions));
        }
    }

    /**
     * The favourites could not be loaded: none are shown, as they can't be known.
     */
    static void onFavoredIdsFailed(ElnonorService service, ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not load the favourites", evt.getSource().getException());
        if (evt.getSource() == service.favoredRetrieval) {
            service.favoredSessions.clear();
        }
    }

    /**
     * Once both the ids the cloud keeps and the sessions of every conference are in, the sessions
     * of those ids become the favourites, added one by one; from then on, changes are saved.
     */
    private void listFavoredSessions(Consumer<Session> add) {
        if (userKey == null || favoredRetrieval.getState() != ConnectState.SUCCEEDED
                || allSessionsRetrieval.getState() != ConnectState.SUCCEEDED) {
            return;
        }
        String ids = favoredRetrieval.get();
        favoredSessions.clear();
        if (ids != null) {
            for (String id : ids.split(",")) {
                findSession(allSessionsRetrieval, id).ifPresent(add);
            }
        }
        favoredKept = ids == null ? "" : ids;
    }

    /**
     * The changes of the favourites go to the cloud.
     */
    private void initializeSessionsListener() {
        favoredSessions.addListener(FavoredSessionsChangeListener.create(this));
    }

    /**
     * The favourites changed: unless they are those the cloud keeps, their ids are saved, or
     * removed with the last favourite. A change that fails to reach the cloud gets the
     * favourites read anew.
     */
    static void onFavoredSessionsChanged(ElnonorService service, ListChangeListener.Change<? extends Session> change) {
        String ids = service.favoredIds();
        if (service.favoredKept == null || ids.equals(service.favoredKept)) {
            return;
        }
        Session session = null;
        boolean marked = false;
        while (change.next()) {
            if (change.wasAdded()) {
                session = change.getAddedSubList().get(0);
                marked = true;
            } else if (change.wasRemoved()) {
                session = change.getRemoved().get(0);
            }
        }
        ObjectDataWriter<String> writer = service.dataClient.createObjectDataWriter(FAVORED + service.userKey, String.class);
        GluonObservableObject<String> saved;
        if (ids.isEmpty()) {
            saved = DataProvider.removeObject(writer.newGluonObservableObject(), service.dataClient.createObjectDataRemover());
            saved.setOnSucceeded(SessionDeleteHandler.lambdaFactory$(session, saved));
        } else {
            saved = DataProvider.storeObject(ids, writer);
            saved.setOnSucceeded(service.favoredKept.isEmpty() ? SessionStoreHandler.lambdaFactory$(session, saved)
                    : marked ? SessionSaveHandler.lambdaFactory$(session, saved) : SessionUpdateHandler.lambdaFactory$(session, saved));
        }
        saved.setOnFailed(RefreshFavoritesHandler.lambdaFactory$(service));
        service.favoredKept = ids;
    }

    private String favoredIds() {
        List<String> ids = new ArrayList<>();
        for (Session session : favoredSessions) {
            ids.add(session.getId());
        }
        return String.join(",", ids);
    }

    /**
     * The first favourite of the user is stored: the cloud kept none before.
     */
    static void onSessionStoreState(Session session, GluonObservableObject favored, ConnectStateEvent evt) {
        LOG.log(Level.FINE, "Stored the first favourite, {0}", session.getTitle());
    }

    /**
     * A session marked as a favourite is saved with the others.
     */
    static void onSessionSaveState(Session session, GluonObservableObject favored, ConnectStateEvent evt) {
        LOG.log(Level.FINE, "Saved the favourite {0}: {1}", new Object[] {session.getTitle(), favored.get()});
    }

    /**
     * A session no longer a favourite is gone from those the cloud keeps.
     */
    static void onSessionUpdateState(Session session, GluonObservableObject favored, ConnectStateEvent evt) {
        LOG.log(Level.FINE, "Updated the favourites without {0}: {1}", new Object[] {session.getTitle(), favored.get()});
    }

    /**
     * The last favourite is unmarked: the cloud keeps none now.
     */
    static void onSessionDeleteState(Session session, GluonObservableObject favored, ConnectStateEvent evt) {
        LOG.log(Level.FINE, "Deleted the favourites with the last one, {0}", session.getTitle());
    }

    /**
     * A change of the favourites did not reach the cloud: they are read anew, so that they show
     * what it keeps.
     */
    static void onRefreshFavorites(ElnonorService service, ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not save the favourites", evt.getSource().getException());
        if (service.userKey != null) {
            service.internalRetrieveFavoredSessions();
        }
    }

    /**
     * Fills the items with the texts offered for a vote of the score: the cloud's, or, when it
     * can't answer, those of the local cache. A retrieval for an earlier score still on its way
     * then only reports how it ends, so that it does not replace them.
     *
     * @param score the score, from 1 to 5
     * @param items the list that gets the texts
     */
    public void retrieveVoteTexts(int score, ObservableList<String> items) {
        if (voteTextsRetrieval != null) {
            voteTextsRetrieval.setOnSucceeded(EarlierVoteTextsSucceededHandler.lambdaFactory$());
            voteTextsRetrieval.setOnFailed(EarlierVoteTextsFailedHandler.lambdaFactory$());
        }
        GluonObservableList<Vote> texts = RemoteFunctionBuilder.create(REMOTE_VOTE_TEXTS)
                .param(PARAM_SCORE, String.valueOf(score)).list().call(Vote.class);
        texts.setOnSucceeded(RetrieveVoteTextsSucceededHandler.lambdaFactory$(texts, score, items));
        texts.setOnFailed(RetrieveVoteTextsFailedHandler.lambdaFactory$(texts, score, items));
        voteTextsRetrieval = texts;
    }

    /**
     * The texts for the score came: they become the items.
     */
    static void onVoteTextsRetrieved(GluonObservableList texts, int score, ObservableList items, ConnectStateEvent evt) {
        items.clear();
        for (Object text : texts) {
            items.add(((Vote) text).getText());
        }
        LOG.log(Level.FINE, "{0} texts for the score {1}", new Object[] {items.size(), score});
    }

    /**
     * The texts for the score could not be loaded: those that the local cache gave before the
     * call failed become the items.
     */
    static void onVoteTextsFailed(GluonObservableList texts, int score, ObservableList items, ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not load the texts for the score " + score, texts.getException());
        onVoteTextsRetrieved(texts, score, items, evt);
    }

    static void onEarlierVoteTextsRetrieved(ConnectStateEvent evt) {
        LOG.fine("The texts for an earlier score came");
    }

    static void onEarlierVoteTextsFailed(ConnectStateEvent evt) {
        LOG.log(Level.FINE, "Could not load the texts for an earlier score", evt.getSource().getException());
    }

    /**
     * Sends the vote of the signed-in user on the talk, for the user's CFP account; the cloud
     * keeps the latest vote of each user on each talk.
     *
     * @param session the talk
     * @param score the score, from 1 to 5
     * @param text one of the texts offered for the score, or null
     * @return the vote, as the cloud keeps it once it has come
     */
    public GluonObservableObject<Vote> voteTalk(Session session, int score, String text) {
        Vote vote = new Vote();
        vote.setTalkId(session.getId());
        vote.setScore(score);
        vote.setText(text);
        vote.setVoter(getCfpAccount().getKey());
        GluonObservableObject<Vote> voted = DataProvider.storeObject(vote,
                dataClient.createObjectDataWriter(VOTE + userKey + "-" + session.getId(), Vote.class));
        voted.setOnSucceeded(VoteTalkSucceededHandler.lambdaFactory$());
        voted.setOnFailed(VoteTalkFailedHandler.lambdaFactory$());
        voted.initializedProperty().addListener(VoteTalkChangeListener.lambdaFactory$(voted));
        Optional<ConnectivityService> connectivity = Services.get(ConnectivityService.class);
        if (connectivity.isPresent()) {
            if (voteStatusListener != null) {
                connectivity.get().connectedProperty().removeListener(voteStatusListener);
            }
            voteStatusListener = VoteTalkStatusChangeListener.lambdaFactory$(voted);
            connectivity.get().connectedProperty().addListener(voteStatusListener);
        }
        return voted;
    }

    static void onVoteFailed(ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not send the vote", evt.getSource().getException());
    }

    static void onVoteSent(ConnectStateEvent evt) {
        LOG.fine("The vote is sent");
    }

    /**
     * The cloud's copy of the vote came: it keeps the vote.
     */
    static void onVoteTalkChanged(GluonObservableObject voted, ObservableValue<? extends Boolean> obs, Boolean wasInitialized, Boolean initialized) {
        Vote vote = (Vote) voted.get();
        LOG.log(Level.FINE, "The cloud keeps the score {0} on {1}", new Object[] {vote.getScore(), vote.getTalkId()});
    }

    /**
     * The connection changed while the vote was on its way: once lost, the vote may not reach the
     * cloud.
     */
    static void onVoteTalkStatusChanged(GluonObservableObject voted, ObservableValue<? extends Boolean> obs, Boolean wasConnected, Boolean connected) {
        if (!connected && voted.getState() == ConnectState.RUNNING) {
            LOG.warning("The connection was lost while a vote was on its way");
        }
    }

    /* ---------------------------------------------------------------------------------------
     * Sponsors and their badges, exhibition maps, the launch argument
     * --------------------------------------------------------------------------------------- */

    static final String REMOTE_SPONSORS = "sponsors";
    static final String REMOTE_SPONSOR_BADGES = "sponsorBadges";
    static final String REMOTE_SAVE_SPONSOR_BADGE = "saveSponsorBadge";
    private static final String PARAM_SPONSOR_ID = "sponsorId";
    /** The folder of the private storage that keeps the exhibition maps. */
    static final String MAPS_FOLDER = "maps";

    private final ObservableList<File> exhibitionMaps = FXCollections.observableArrayList();
    /** The latest retrieval of the maps; what an earlier one brings is left out. */
    private Task<List<File>> exhibitionMapsRetrieval;

    /**
     * @return the sponsors of the conference that the settings keep as chosen, as the cloud
     * lists them
     */
    public GluonObservableList<Sponsor> retrieveSponsors() {
        AtomicReference<String> conferenceId = new AtomicReference<>();
        Services.get(SettingsService.class).ifPresent(RetrieveSponsorsConsumer.create(conferenceId));
        GluonObservableList<Sponsor> sponsors = RemoteFunctionBuilder.create(REMOTE_SPONSORS)
                .param(PARAM_CONFERENCE_ID, conferenceId.get()).list().call(Sponsor.class);
        sponsors.setOnFailed(RetrieveSponsorsHandler.create());
        return sponsors;
    }

    static void readConferenceId(AtomicReference reference, SettingsService settings) {
        reference.set(settings.retrieve(SAVED_CONFERENCE_ID));
    }

    static void onSponsorsFailed(ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not load the sponsors", evt.getSource().getException());
    }

    /**
     * @param sponsor a sponsor
     * @return the badges that the cloud keeps for the sponsor, as they load: the copy in the
     * local cache first
     */
    public GluonObservableList<SponsorBadge> retrieveSponsorBadges(Sponsor sponsor) {
        GluonObservableList<SponsorBadge> badges = RemoteFunctionBuilder.create(REMOTE_SPONSOR_BADGES)
                .param(PARAM_SPONSOR_ID, sponsor.getId()).list().call(SponsorBadge.class);
        badges.setOnFailed(RetrieveSponsorBadgesHandler.lambdaFactory$(sponsor));
        return badges;
    }

    static void onSponsorBadgesFailed(Sponsor sponsor, ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not load the badges of " + sponsor.getName(), evt.getSource().getException());
    }

    /**
     * Saves a badge for its sponsor in the cloud, with the identifier of this device. A badge
     * that has an id replaces the one saved with it; a save that fails offline is made again
     * once the device is connected.
     *
     * @param badge the badge
     * @return the badge as the cloud saved it, as it saves
     */
    public GluonObservableObject<SponsorBadge> saveSponsorBadge(SponsorBadge badge) {
        Services.get(DeviceService.class).map(DeviceUuidFunction.lambdaFactory$())
                .ifPresent(uuid -> badge.setDeviceId((String) uuid));
        GluonObservableObject<SponsorBadge> saved = RemoteFunctionBuilder.create(REMOTE_SAVE_SPONSOR_BADGE)
                .param(PARAM_ID, badge.getId()).param(PARAM_SPONSOR_ID, badge.getSponsorId()).param("name", badge.getName())
                .param("email", badge.getEmail()).param("company", badge.getCompany()).param("deviceId", badge.getDeviceId())
                .cachingEnabled(false).object().call(SponsorBadge.class);
        saved.setOnFailed(SaveSponsorBadgeFailedHandler.create(this, badge));
        saved.setOnSucceeded(SaveSponsorBadgeSucceededHandler.create(saved, badge));
        return saved;
    }

    static void onSponsorBadgeFailed(ElnonorService service, SponsorBadge badge, ConnectStateEvent evt) {
        LOG.log(Level.WARNING, "Could not save the badge of " + badge.getName(), evt.getSource().getException());
        service.retrySaveSponsorBadge(badge);
    }

    /**
     * The badge was saved: it takes the id that the cloud gave it, so that saving it again
     * replaces it rather than adding it twice.
     */
    static void onSponsorBadgeSaved(GluonObservableObject<SponsorBadge> saved, SponsorBadge badge, ConnectStateEvent evt) {
        badge.setId(saved.get().getId());
    }

    private void retrySaveSponsorBadge(SponsorBadge badge) {
        Services.get(ConnectivityService.class).ifPresent(RetrySaveSponsorBadgeConsumer.lambdaFactory$(this, badge));
    }

    /**
     * A save failed: when the device is offline, the badge is saved again once it is connected;
     * when it is connected, the cloud refused it, and the save is not made again.
     */
    static void retrySaveSponsorBadgeWhenConnected(ElnonorService service, SponsorBadge badge, ConnectivityService connectivity) {
        if (connectivity.isConnected()) {
            return;
        }
        connectivity.connectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> obs, Boolean wasConnected, Boolean connected) {
                if (connected) {
                    obs.removeListener(this);
                    service.saveSponsorBadge(badge);
                }
            }
        });
    }

    /**
     * @return the files of the exhibition map images of the conference, which follow the chosen
     * conference as they load
     */
    public ObservableList<File> retrieveExhibitionMaps() {
        return FXCollections.unmodifiableObservableList(exhibitionMaps);
    }

    /**
     * Loads the exhibition maps of the conference from the cloud's media into a folder of the
     * private storage, which keeps them for a run without connection: the copy of the conference
     * that the settings keep names no maps, and those stored before stand in.
     */
    private void retrieveExhibitionMapsInternal() {
        List<String> names = getConference().getExhibitionMaps();
        File storage = (File) Services.get(StorageService.class).flatMap(PrivateStorageFunction.lambdaFactory$())
                .orElseGet(InitialValueSupplier.lambdaFactory$());
        File folder = new File(new File(storage, MAPS_FOLDER), getConference().getId());
        Task<List<File>> task = new Task<List<File>>() {
            @Override
            protected List<File> call() throws IOException {
                Files.createDirectories(folder.toPath());
                if (names == null) {
                    File[] stored = folder.listFiles();
                    Arrays.sort(stored);
                    return Arrays.asList(stored);
                }
                List<File> maps = new ArrayList<>();
                for (String name : names) {
                    maps.add(downloadMedia(name, new File(folder, name)));
                }
                return maps;
            }
        };
        exhibitionMapsRetrieval = task;
        EventHandler<WorkerStateEvent> handler = RetrieveExhibitionMapsHandler.create(this, task);
        task.setOnSucceeded(handler);
        task.setOnFailed(handler);
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The maps loaded, unless a later retrieval started: they become the maps; or they could
     * not be loaded.
     */
    static void onExhibitionMapsRetrieved(ElnonorService service, Task task, WorkerStateEvent evt) {
        if (task != service.exhibitionMapsRetrieval) {
            return;
        }
        if (evt.getEventType() == WorkerStateEvent.WORKER_STATE_SUCCEEDED) {
            service.exhibitionMaps.setAll((List<File>) task.getValue());
        } else {
            LOG.log(Level.WARNING, "Could not load the exhibition maps", task.getException());
        }
    }

    /**
     * Downloads a file of the cloud's media.
     *
     * @return the file it was written to
     */
    private static File downloadMedia(String name, File file) throws IOException {
        CloudLinkConfiguration configuration = CloudLinkConfiguration.get();
        RestDataSource media = RestClient.create().method("GET").host(configuration.getHost("media"))
                .path("/client/download").queryParam("name", name)
                .consumerKey(configuration.getApplicationKey()).consumerSecret(configuration.getApplicationSecret())
                .createRestDataSource();
        try (InputStream in = media.getInputStream()) {
            if (media.getResponseCode() != 200) {
                throw new IOException("Could not download " + name + ": " + media.getResponseCode());
            }
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * @return the folder that stands in for the private storage when the device has none
     */
    static File temporaryFolder() {
        return new File(System.getProperty("java.io.tmpdir"));
    }

    /**
     * Hands the launch argument to {@link #processRuntimeArg(String)}.
     */
    static void processRuntimeArgs(RuntimeArgsService runtimeArgs) {
        runtimeArgs.addListener(RuntimeArgsService.LAUNCH_URL_KEY, LaunchUrlConsumer.lambdaFactory$());
    }

    /**
     * The app was launched with an argument: the id of a conference, or a link that ends in it,
     * such as elnonor://conference/elx-2026. The conference is chosen in the drawer, as the user
     * would, as soon as the drawer lists it; an argument that names no conference changes
     * nothing.
     */
    static void processRuntimeArg(String argument) {
        String id = argument.substring(argument.lastIndexOf('/') + 1);
        NavigationDrawer drawer = MobileApplication.getInstance().getDrawer();
        InvalidationListener chooser = new InvalidationListener() {
            @Override
            public void invalidated(Observable items) {
                for (Node item : drawer.getItems()) {
                    if (item.getUserData() instanceof Conference && id.equals(((Conference) item.getUserData()).getId())) {
                        drawer.getItems().removeListener(this);
                        drawer.setSelectedItem(item);
                        return;
                    }
                }
            }
        };
        drawer.getItems().addListener(chooser);
        chooser.invalidated(drawer.getItems());
    }
}
