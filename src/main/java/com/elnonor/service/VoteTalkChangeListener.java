/*
 * Lets a Boolean observable drive ElnonorService.onVoteTalkChanged, which receives the captured
 * object first and then the observable's own arguments.
 */
package com.elnonor.service;

import com.gluonhq.connect.GluonObservableObject;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Forwards each Boolean change to ElnonorService.onVoteTalkChanged together with the
 * GluonObservableObject fixed at creation.
 */
final class VoteTalkChangeListener implements ChangeListener<Boolean> {

    private final GluonObservableObject object;

    private VoteTalkChangeListener(GluonObservableObject object) {
        this.object = object;
    }

    public static ChangeListener lambdaFactory$(GluonObservableObject object) {
        return new VoteTalkChangeListener(object);
    }

    @Override
    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
        // Old and new values stay boxed as Boolean and are passed on without unboxing, so a null
        // value reaches onVoteTalkChanged as null instead of raising NullPointerException here.
        ElnonorService.onVoteTalkChanged(object, observable, oldValue, newValue);
    }
}
