package com.elnonor.service;

import com.gluonhq.charm.glisten.control.Dialog;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Hands each action event, with the dialog captured at creation, to
 * ElnonorService.answerLogOut.
 */
final class LogOutHandler implements EventHandler<ActionEvent> {

    private final Dialog dialog;

    private LogOutHandler(Dialog dialog) {
        this.dialog = dialog;
    }

    public static EventHandler<ActionEvent> create(Dialog dialog) {
        return new LogOutHandler(dialog);
    }

    @Override
    public void handle(ActionEvent e) {
        ElnonorService.answerLogOut(dialog, e);
    }
}
