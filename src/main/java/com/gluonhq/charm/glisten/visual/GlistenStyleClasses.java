package com.gluonhq.charm.glisten.visual;

import com.gluonhq.impl.charm.util.resource.ResourceLoader;

import javafx.scene.Node;

/**
 * This class contains the {@code String} constants for each pre-defined style class
 * in Glisten.
 */
public final class GlistenStyleClasses {

    /** Styles for buttons. */
    public static final String BUTTON_FLAT = "flat";
    public static final String BUTTON_ROUND = "round";

    /** Styles for toggle button. */
    public static final String TOGGLE_BUTTON_SWITCH = "switch";

    /** Style for icon text */
    public static final String ICON_TEXT = "icon-text";

    /** Style for TextInput fields with full width */
    public static final String TEXT_INPUT_FULL_WIDTH = "full-width";

    /** Styles for Tab Pane */
    public static final String TAB_PANE_INVERTED = "inverted";

    /** Preselected themes */
    public static final String LIGHT = "light";
    public static final String DARK = "dark";

    /**
     * Set right after the handler factory is installed, so every later call goes straight to
     * loading the resource.
     */
    private static boolean initialized = false;

    /**
     * Holds constants and static helpers only, so no instances are created.
     */
    private GlistenStyleClasses() {
    }

    /**
     * CSS related utility method that adds each of the given style classes
     * to the node, unless the node already has it.
     * @param node the node that holds the styles
     * @param styleClasses the style classes to be added 
     */
    public static void applyStyleClass(Node node, String... styleClasses) {
        // A null or empty varargs array leaves the node unchanged. Because of the contains check,
        // a class repeated in the arguments or already on the node is added at most once.
        if (styleClasses != null && styleClasses.length != 0) {
            for (String styleClass : styleClasses) {
                if (! node.getStyleClass().contains(styleClass)) {
                    node.getStyleClass().add(styleClass);
                }
            }
        }
    }
    
    /**
     * Installs the URL handler factory before the first load, then returns whatever ResourceLoader
     * resolves for the path.
     */
    public static String impl_loadResource(String path) {
        // the URL handler is installed once, on first use
        if (! initialized) {
            ResourceLoader.installUrlHandlerFactory(null);
            initialized = true;
        }
        return ResourceLoader.loadResource(path);
    }
}
