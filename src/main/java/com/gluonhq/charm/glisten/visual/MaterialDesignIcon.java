package com.gluonhq.charm.glisten.visual;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.text.Font;

/**
 * Icons of the Material Icons font. Each constant holds its glyph as {@link #text}; a node with
 * the style class {@code icon-text} shows it in that font, which is loaded once, with this class.
 */
public enum MaterialDesignIcon {

    ADD("\ue145"),
    ARROW_BACK("\ue5c4"),
    BUSINESS("\ue0af"),
    CLEAR("\ue14c"),
    EVENT("\ue878"),
    FAVORITE("\ue87d"),
    FILTER_LIST("\ue152"),
    HISTORY("\ue889"),
    HOME("\ue88a"),
    INFO("\ue88e"),
    KEYBOARD_ARROW_DOWN("\ue313"),
    KEYBOARD_ARROW_UP("\ue316"),
    MAP("\ue55b"),
    MENU("\ue5d2"),
    MORE_VERT("\ue5d4"),
    PEOPLE("\ue7fb"),
    STAR("\ue838"),
    THUMB_DOWN("\ue8db"),
    THUMB_UP("\ue8dc"),
    WARNING("\ue002");

    private static final String FONT = "/META-INF/resources/webjars/material-design-icons/4.0.0/MaterialIcons-Regular.ttf";

    static {
        try (InputStream in = MaterialDesignIcon.class.getResourceAsStream(FONT)) {
            Font.loadFont(in, 24);
        } catch (IOException e) {
            Logger.getLogger(MaterialDesignIcon.class.getName()).log(Level.WARNING, "Icon font not loaded: " + FONT, e);
        }
    }

    /** The glyph of the icon in the icon font. */
    public final String text;

    MaterialDesignIcon(String text) {
        this.text = text;
    }

    /**
     * @return a new label showing the icon
     */
    public Node graphic() {
        Label label = new Label(text);
        GlistenStyleClasses.applyStyleClass(label, GlistenStyleClasses.ICON_TEXT);
        return label;
    }

    /**
     * @return a new flat button showing the icon as its text, in the icon font
     */
    public Button button() {
        Button button = new Button(text);
        GlistenStyleClasses.applyStyleClass(button, GlistenStyleClasses.BUTTON_FLAT, GlistenStyleClasses.ICON_TEXT);
        // a long title beside it in the app bar shrinks, not the icon
        button.setMinWidth(Region.USE_PREF_SIZE);
        return button;
    }

    /**
     * @param onAction the action of the button
     * @return a new flat button showing the icon, with the action
     */
    public Button button(EventHandler<ActionEvent> onAction) {
        Button button = button();
        button.setOnAction(onAction);
        return button;
    }
}
