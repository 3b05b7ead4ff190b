package com.gluonhq.impl.charm.glisten.control.skin;

import com.gluonhq.charm.glisten.control.Avatar;

import javafx.scene.control.SkinBase;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Circle;

/**
 * The skin of the avatar: its image cut to a circle of its radius, over a plain circle that shows
 * while there is no image.
 */
public class AvatarSkin extends SkinBase<Avatar> {

    public AvatarSkin(Avatar avatar) {
        super(avatar);
        Circle background = new Circle();
        background.getStyleClass().add("background");
        background.radiusProperty().bind(avatar.radiusProperty());
        ImageView imageView = new ImageView();
        imageView.imageProperty().bind(avatar.imageProperty());
        imageView.fitWidthProperty().bind(avatar.radiusProperty().multiply(2));
        imageView.fitHeightProperty().bind(avatar.radiusProperty().multiply(2));
        Circle clip = new Circle();
        clip.radiusProperty().bind(avatar.radiusProperty());
        clip.centerXProperty().bind(avatar.radiusProperty());
        clip.centerYProperty().bind(avatar.radiusProperty());
        imageView.setClip(clip);
        getChildren().addAll(background, imageView);
    }
}
