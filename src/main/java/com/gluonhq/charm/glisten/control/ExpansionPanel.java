/*
 * Keeps the state of an expandable panel in three properties, an expanded flag and two content
 * nodes, and leaves which content shows, and how the switch looks, to the skin made in
 * createDefaultSkin.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.skin.ExpansionPanelSkin;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * A panel that shows its collapsed content, or, once expanded by its arrow button, its expanded
 * content.
 */
public class ExpansionPanel extends Control {

    /**
     * Starts false, so a new panel begins collapsed.
     */
    private final BooleanProperty expanded = new SimpleBooleanProperty(this, "expanded");
    /**
     * Both content properties start null, and nothing here requires either to be set.
     */
    private final ObjectProperty<Node> collapsedContent = new SimpleObjectProperty<>(this, "collapsedContent");
    private final ObjectProperty<Node> expandedContent = new SimpleObjectProperty<>(this, "expandedContent");

    public ExpansionPanel() {
        getStyleClass().add("expansion-panel");
    }

    public final BooleanProperty expandedProperty() {
        return expanded;
    }

    public final boolean isExpanded() {
        return expanded.get();
    }

    /**
     * As with any JavaFX boolean property, setting the value it already holds fires no change.
     */
    public final void setExpanded(boolean expanded) {
        this.expanded.set(expanded);
    }

    public final ObjectProperty<Node> collapsedContentProperty() {
        return collapsedContent;
    }

    public final Node getCollapsedContent() {
        return collapsedContent.get();
    }

    /**
     * Only replaces the property value; this class adds no node to the scene graph itself.
     */
    public final void setCollapsedContent(Node content) {
        collapsedContent.set(content);
    }

    public final ObjectProperty<Node> expandedContentProperty() {
        return expandedContent;
    }

    public final Node getExpandedContent() {
        return expandedContent.get();
    }

    public final void setExpandedContent(Node content) {
        expandedContent.set(content);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        // Control calls this when it needs a skin and none has been set.
        return new ExpansionPanelSkin(this);
    }
}
