/*
 * Wraps a content node in a BorderPane inside a ScrollPane that has no scroll bars and fits its
 * content to its width. The content property places its node at the BorderPane's centre, and the
 * ScrollPane's preferred size is capped at the application glass pane's size.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.application.MobileApplication;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;

public class ScrollableContentView {

    private final ObjectProperty<Node> content = new SimpleObjectProperty<Node>() {
        // This runs only when the content changes, after construction, so container is set by
        // then; setting null empties the centre.
        @Override protected final void invalidated() {
            container.setCenter(get());
        }
    };
    final BorderPane container = new BorderPane();
    private final ScrollPane scrollPane;

    public ScrollableContentView() {

        container.getStyleClass().setAll("container");

        scrollPane = new ScrollPane(container) {
            @Override
            protected final double computePrefWidth(double height) {
                double prefWidth = super.computePrefWidth(height);
                double glassPaneWidth = MobileApplication.getInstance().getGlassPane().getWidth();
                // Takes the smaller of the two; with a preferred width of 800 and a 400-pixel
                // glass pane, it returns 400. It needs a MobileApplication instance with a glass
                // pane when sizing happens.
                return glassPaneWidth > prefWidth? prefWidth: glassPaneWidth;
            }
            @Override
            protected final double computePrefHeight(double width) {
                double prefHeight = super.computePrefHeight(width);
                double glassPaneHeight = MobileApplication.getInstance().getGlassPane().getHeight();
                return glassPaneHeight > prefHeight? prefHeight: glassPaneHeight;
            }
        };
        // The container is stretched to the viewport width, and with both bars hidden, any extra
        // content can only be reached by panning.
        scrollPane.setFitToWidth(true);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.getStyleClass().setAll("root-node");
    }

    public final void setContent(Node content) {
        this.content.set(content);
    }

    public final Node getContent() {
        return content.get();
    }

    public final ObjectProperty<Node> contentProperty() {
        return content;
    }

    public void setContainerWidth(double width){
        // Only the container's preferred width is set; the ScrollPane's own preferred width is
        // still capped by the glass pane.
        container.setPrefWidth(width);
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }

}
