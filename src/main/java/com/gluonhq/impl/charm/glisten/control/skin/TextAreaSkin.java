package com.gluonhq.impl.charm.glisten.control.skin;

import com.gluonhq.charm.glisten.control.TextArea;
import com.gluonhq.impl.charm.skin.FloatTextSkinBase;

/**
 * The skin of the text area: a multi-line input under its float text, with the error of its
 * validator below.
 */
public class TextAreaSkin extends FloatTextSkinBase {

    public TextAreaSkin(TextArea textArea) {
        super(textArea, new javafx.scene.control.TextArea(), 0);
    }
}
