/*
 * Handles a connection-state event by casting it to ConnectStateEvent and passing it last to
 * ElnonorService.onCfpAccountUserState, after the service, user, GluonObservableObject, settings
 * service and runnable captured when the factory built the handler; every decision about the event
 * is made there.
 */
package com.elnonor.service;

import com.gluonhq.charm.down.plugins.SettingsService;
import com.gluonhq.cloudlink.client.user.User;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.Event;
import javafx.event.EventHandler;

final class LoadCfpAccountEventHandler implements EventHandler {

    private final ElnonorService service;
    private final User user;
    private final GluonObservableObject userGluon;
    private final SettingsService settingsService;
    private final Runnable runnable;

    private LoadCfpAccountEventHandler(ElnonorService service, User user, GluonObservableObject userGluon, SettingsService settingsService, Runnable runnable) {
        this.service = service;
        this.user = user;
        this.userGluon = userGluon;
        this.settingsService = settingsService;
        this.runnable = runnable;
    }

    public static EventHandler lambdaFactory$(ElnonorService service, User user, GluonObservableObject userGluon,
            SettingsService settingsService, Runnable runnable) {
        return new LoadCfpAccountEventHandler(service, user, userGluon, settingsService, runnable);
    }

    @Override
    public void handle(Event event) {
        // Because of this cast, the handler only suits sources that fire ConnectStateEvent; any
        // other Event type throws ClassCastException before onCfpAccountUserState is reached.
        ElnonorService.onCfpAccountUserState(service, user, userGluon, settingsService, runnable, (ConnectStateEvent) event);
    }

}
