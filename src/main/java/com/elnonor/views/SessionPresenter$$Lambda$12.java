package com.elnonor.views;

import com.elnonor.model.Speaker;

import java.util.function.Consumer;

final /* synthetic */ class SessionPresenter$$Lambda$12 implements Consumer {
    private final Speaker arg$1;

    private SessionPresenter$$Lambda$12(Speaker speaker) {
        this.arg$1 = speaker;
    }

    public static Consumer lambdaFactory$(Speaker speaker) {
        return new SessionPresenter$$Lambda$12(speaker);
    }

    /**
     * The element is passed on uncast, so any object type reaches the static method.
     */
    public void accept(Object obj) {
        SessionPresenter._lambda$null$11(this.arg$1, obj);
    }
}
