/*
 * Listener that createSpeakerContent attaches to the state of what retrieveSpeaker returns; on
 * each change showBio writes arg$2's biography, or an empty text when it is null, into the label
 * arg$1.
 */
package com.elnonor.views;

import com.elnonor.model.Speaker;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.control.Label;

final class SessionSpeakerBioListener implements InvalidationListener {
    private final Label arg$1;
    private final Speaker arg$2;

    private SessionSpeakerBioListener(Label label, Speaker speaker) {
        this.arg$1 = label;
        this.arg$2 = speaker;
    }

    public static InvalidationListener lambdaFactory$(Label label, Speaker speaker) {
        return new SessionSpeakerBioListener(label, speaker);
    }

    /**
     * Any state change rewrites the label, whatever the new state is.
     */
    public void invalidated(Observable observable) {
        SessionPresenter.showBio(this.arg$1, this.arg$2, observable);
    }
}
