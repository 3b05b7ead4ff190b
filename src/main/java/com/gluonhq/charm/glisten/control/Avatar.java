package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.AvatarSkin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.DefaultProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.CssMetaData;
import javafx.css.StyleConverter;
import javafx.css.Styleable;
import javafx.css.StyleableDoubleProperty;
import javafx.css.StyleableProperty;
import javafx.scene.control.Control;
import javafx.scene.image.Image;

@DefaultProperty("image")
/**
 * Avatar is a control representing a round image or icon corresponding to a user
 * that can easily fit in a list or a menu.
 */

public class Avatar extends Control {

    /**
     * The radius of the avatar.
     */
    final private DoubleProperty radius = new StyleableDoubleProperty(18) {
        // Ties radius to -charm-radius so CSS can set it. The property starts at 18 pixels.
        @Override
        public CssMetaData<? extends Styleable, Number> getCssMetaData() {
            return radiusCssMetaData;
        }

        @Override
        public Object getBean() {
            // This constructor form takes no bean or name, so both are supplied here. Listeners
            // then see the Avatar and "radius".
            return Avatar.this;
        }

        @Override
        public String getName() {
            return "radius";
        }
        
    };
    
    /**
     * Sets the radius, in pixels, for this Avatar.
     * @return radius property. 
     */
    public final DoubleProperty radiusProperty() {
        return radius;
    }
    
    /**
     * Gets the radius value.
     * @return radius value.
     */
    public final double getRadius() {
        return radiusProperty().get();
    }
    /**
     * Sets the radius value.
     * @param radius the radius in pixels.
     */
    public final void setRadius(double radius) {
        radiusProperty().set(radius);
    }

    private final ObjectProperty<Image> image = new SimpleObjectProperty<>(this, "image");
    /**
     * Sets the image for the avatar.
     * @return the image property.
     */
    public final ObjectProperty<Image> imageProperty() {
        return image;
    }

    /**
     * Sets the image as a property for this avatar.
     * @param image of the avatar.
     */
    public final void setImage(Image image) {
        this.image.set(image);
    }

    /**
     * Gets the image of this avatar.
     * @return image of the avatar.
     */
    public final Image getImage() {
        return image.get();
    }


    /**
     * Creates a default Avatar.
     */
    public Avatar() {
        getStyleClass().setAll("avatar");
        // The skin is created at construction rather than through createDefaultSkin, so every
        // Avatar builds an AvatarSkin immediately.
        setSkin(new AvatarSkin(this));
    }

    /**
     * Creates a default <code>Avatar</code> having a specific radius.
     * @param radius The avatar radius.
     */
    public Avatar(double radius) {
        this();
        // Runs after this(), so the given radius replaces the default of 18.
        radiusProperty().set(radius);
    }

    /**
     * Creates a default <code>Avatar</code> having a specific radius and image.
     * @param radius The avatar radius.
     * @param image the icon in rounded/circular border.
     */
    public Avatar(double radius, Image image) {
        this(radius);
        setImage(image);
    }
    
    /***************************************************************************
     *                                                                         *
     * Stylesheet Handling                                                     *
     *                                                                         *
     **************************************************************************/

    static final CssMetaData<Avatar, Number> radiusCssMetaData = 
        new CssMetaData<Avatar, Number>("-charm-radius",
                StyleConverter.getSizeConverter(), 0.0) {

        @Override
        public boolean isSettable(Avatar control) {
            // A bound radius cannot be styled. The null check covers CSS lookups made before the
            // instance's field initializers have run.
            return control.radius == null || !control.radius.isBound();
        }

        @Override
        public StyleableProperty<Number> getStyleableProperty(Avatar control) {
            // The cast holds because radius is always created as a StyleableDoubleProperty.
            return (StyleableProperty<Number>) control.radius;
        }
    };

    private static final List<CssMetaData<? extends Styleable, ?>> classCssMetaData;

    // inherit the styleable properties from Control and add the Avatar's own
    // properties.
    static {
        // Control's metadata first, then -charm-radius. The result is unmodifiable because all
        // Avatars share it.
        final List<CssMetaData<? extends Styleable, ?>> temp =
                new ArrayList<>(Control.getClassCssMetaData());
        Collections.addAll(temp, radiusCssMetaData);
        classCssMetaData = Collections.unmodifiableList(temp);
    }

    /**
     * Returns the List of all CssMetaData properties that should be valid for this class and its super classes.
     * @return the CssMetaDataList associated with this class and its super classes.
     */
    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return classCssMetaData;
    }


    @Override
    protected List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        return getClassCssMetaData();
    }
}
