/*
 * Forwards each change of a Boolean observable to ElnonorService.onVoteTalkStatusChanged, passing
 * the GluonObservableObject captured at creation before the observable and its old and new values.
 */
package com.elnonor.service;

import com.gluonhq.connect.GluonObservableObject;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class VoteTalkStatusChangeListener implements ChangeListener<Boolean> {

    private final GluonObservableObject object;

    private VoteTalkStatusChangeListener(GluonObservableObject object) {
        this.object = object;
    }

    public static ChangeListener lambdaFactory$(GluonObservableObject object) {
        return new VoteTalkStatusChangeListener(object);
    }

    @Override
    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
        // The values stay boxed, so a null Boolean is passed on as null rather than failing during
        // unboxing here.
        ElnonorService.onVoteTalkStatusChanged(object, observable, oldValue, newValue);
    }
}
