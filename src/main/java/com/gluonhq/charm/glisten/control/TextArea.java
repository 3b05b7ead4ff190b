package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.TextAreaSkin;

import javafx.scene.control.Skin;

public class TextArea extends TextInput {
   
    /**
     * Constructor for a TextArea.
     */
    public TextArea() {
        // No-argument construction starts with empty text, not null.
        this("");
    }
    
    /**
     * Constructor for a TextArea with an initial text.
     * @param text a String to set as text
     */
    public TextArea(String text) {
        setText(text);
        // setAll replaces any style classes inherited from TextInput, so only "charm-text-area"
        // applies.
        getStyleClass().setAll("charm-text-area");
    }
    
    @Override
    protected Skin<?> createDefaultSkin() {
        return new TextAreaSkin(this);
    }
}
