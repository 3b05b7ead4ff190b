package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.skin.CountedTextFieldSkin;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.Skin;

public class TextField extends TextInput {
    
    private final IntegerProperty maxLength;
    /**
     * Sets the number of characters that this field can contain.
     * @param max an int
     */
    public final void setMaxLength(int max) {
        maxLength.set(max);
    }

    /**
     * Gets the maximum number of characters that this field can contain.
     * @return the max number of characters in the field
     */
    public final int getMaxLength() {
        return maxLength.get();
    }
    
    /**
     * Used to provide an IntegerProperty that holds the maximum number of characters
     * that this field can contain.
     * @return the maxLength value
     */
    public final IntegerProperty maxLengthProperty() {
        return maxLength;
    }

    /**
     * Constructor for a TextField.
     */
    public TextField() {
        this("");
    }
    
    /**
     * Constructor for a TextField with an initial text.
     * @param text a String to set as text
     */
    public TextField(String text) {
        // Created before setText so the property exists for anything that reacts to the text. It
        // starts at 0, and nothing in this class checks text against it or limits its range.
        maxLength = new SimpleIntegerProperty(0);
        setText(text);
        // setAll drops inherited style classes, so only "charm-text-field" applies.
        getStyleClass().setAll("charm-text-field");
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new CountedTextFieldSkin(this);
    }
}
