package com.gluonhq.impl.charm.glisten.control.skin;

import com.gluonhq.charm.glisten.control.Avatar;
import com.gluonhq.charm.glisten.control.AvatarPane;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.css.PseudoClass;
import javafx.scene.control.Button;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * The skin of the avatar pane: a row with the avatars of the items, shown while the pane is
 * expanded, above the content of the selected item. A click on an avatar selects its item. The
 * row ends with a button that expands or collapses a collapsible pane and one that runs the exit
 * action, when there is one.
 */
public class AvatarPaneSkin<T> extends SkinBase<AvatarPane<T>> {

    private static final PseudoClass SELECTED = PseudoClass.getPseudoClass("selected");

    private final HBox avatars = new HBox();
    private final StackPane content = new StackPane();
    private final Button expandButton = MaterialDesignIcon.KEYBOARD_ARROW_UP.button();
    /** Each item's avatar is made once, until the items or the avatar factory change. */
    private final Map<T, Avatar> avatarCache = new HashMap<>();

    public AvatarPaneSkin(AvatarPane<T> pane) {
        super(pane);
        avatars.getStyleClass().add("avatars");
        avatars.visibleProperty().bind(pane.expandedProperty());
        avatars.managedProperty().bind(pane.expandedProperty());
        HBox.setHgrow(avatars, Priority.ALWAYS);
        content.getStyleClass().add("content");

        expandButton.visibleProperty().bind(pane.collapsibleProperty());
        expandButton.managedProperty().bind(pane.collapsibleProperty());
        expandButton.setOnAction(e -> pane.setExpanded(!pane.isExpanded()));
        Button exitButton = MaterialDesignIcon.CLEAR.button();
        exitButton.visibleProperty().bind(pane.exitActionProperty().isNotNull());
        exitButton.managedProperty().bind(pane.exitActionProperty().isNotNull());
        exitButton.setOnAction(e -> pane.getExitAction().run());

        HBox top = new HBox(avatars, expandButton, exitButton);
        top.getStyleClass().add("top");
        getChildren().add(new VBox(top, content));

        InvalidationListener newAvatars = o -> {
            avatarCache.clear();
            update();
        };
        pane.itemsProperty().addListener(newAvatars);
        pane.avatarFactoryProperty().addListener(newAvatars);
        InvalidationListener changed = o -> update();
        pane.valueProperty().addListener(changed);
        pane.expandedProperty().addListener(changed);
        pane.contentFactoryProperty().addListener(changed);
        update();
    }

    private void update() {
        AvatarPane<T> pane = getSkinnable();
        T value = pane.getValue();
        avatars.getChildren().clear();
        for (T item : pane.getItems()) {
            Avatar avatar = avatarCache.computeIfAbsent(item, i -> {
                Avatar a = pane.getAvatarFactory() == null ? new Avatar() : pane.getAvatarFactory().call(i);
                a.setOnMouseClicked(e -> pane.setValue(i));
                return a;
            });
            avatar.pseudoClassStateChanged(SELECTED, Objects.equals(item, value));
            avatars.getChildren().add(avatar);
        }
        if (value == null || pane.getContentFactory() == null) {
            content.getChildren().clear();
        } else {
            content.getChildren().setAll(pane.getContentFactory().call(value));
        }
        expandButton.setText(pane.isExpanded() ? MaterialDesignIcon.KEYBOARD_ARROW_UP.text : MaterialDesignIcon.KEYBOARD_ARROW_DOWN.text);
    }
}
