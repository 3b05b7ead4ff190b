/*
 * One shared, stateless callback that createSpeakerAvatarPane installs as the avatar factory; call
 * casts each item to Speaker and returns the avatar from createSpeakerAvatar, whose tooltip gives
 * the name.
 */
package com.elnonor.views;

import com.elnonor.model.Speaker;

import javafx.util.Callback;

final class SessionSpeakerAvatarFactory implements Callback {
    private static final SessionSpeakerAvatarFactory instance = new SessionSpeakerAvatarFactory();

    private SessionSpeakerAvatarFactory() {
    }

    public static Callback lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return SessionPresenter.createSpeakerAvatar((Speaker) obj);
    }
}
