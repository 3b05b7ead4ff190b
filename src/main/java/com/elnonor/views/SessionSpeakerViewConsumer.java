/*
 * Takes the speaker view once the switchView call in openSpeaker yields it; showSpeaker then fills
 * that view's app bar and centre with the held speaker's details.
 */
package com.elnonor.views;

import com.elnonor.model.Speaker;

import java.util.function.Consumer;

final class SessionSpeakerViewConsumer implements Consumer {
    private final Speaker arg$1;

    private SessionSpeakerViewConsumer(Speaker speaker) {
        this.arg$1 = speaker;
    }

    public static Consumer lambdaFactory$(Speaker speaker) {
        return new SessionSpeakerViewConsumer(speaker);
    }

    public void accept(Object obj) {
        SessionPresenter.showSpeaker(this.arg$1, obj);
    }
}
