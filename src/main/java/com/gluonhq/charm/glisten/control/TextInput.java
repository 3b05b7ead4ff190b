package com.gluonhq.charm.glisten.control;

import java.util.function.Function;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Control;

/**
 * Base of the text controls: the text, a prompt, a float text shown above the input, and an
 * error validator that turns the text into an error message, or null or "" when it is valid.
 */
public abstract class TextInput extends Control {

    private final StringProperty text = new SimpleStringProperty(this, "text", "");
    private final StringProperty promptText = new SimpleStringProperty(this, "promptText", "");
    private final StringProperty floatText = new SimpleStringProperty(this, "floatText", "");
    private final ObjectProperty<Function<String, String>> errorValidator = new SimpleObjectProperty<>(this, "errorValidator");

    public final StringProperty textProperty() {
        return text;
    }

    public final String getText() {
        return text.get();
    }

    public final void setText(String value) {
        text.set(value);
    }

    public final StringProperty promptTextProperty() {
        return promptText;
    }

    /**
     * The text shown in the input while it is empty, which floats above it once there is text.
     * @return the float text property, "" by default
     */
    public final StringProperty floatTextProperty() {
        return floatText;
    }

    public final String getFloatText() {
        return floatText.get();
    }

    public final ObjectProperty<Function<String, String>> errorValidatorProperty() {
        return errorValidator;
    }

    public final Function<String, String> getErrorValidator() {
        return errorValidator.get();
    }
}
