package com.elnonor.views;

import com.elnonor.service.ElnonorService;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.charm.glisten.mvc.View;

import java.io.File;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.ZoomEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Translate;

/**
 * Presents the exhibition map view: the maps of the chosen conference, one below the other. A
 * drag moves them; the mouse wheel and a pinch scale them about the pointer, a pinch beyond the
 * limits only while it lasts; a double click puts them back as they first showed.
 */
public class ExhibitionMapPresenter {

    /** The limits of the scale of the maps. */
    static final double MIN_SCALE = 0.5;
    static final double MAX_SCALE = 4;

    private final View exhibitionMap;
    /** The files of the map images of the conference. */
    private final ObservableList<File> files;
    /** The images of the maps, which the gestures move and scale. */
    private final VBox maps = new VBox();
    private final Translate position = new Translate();
    private final Scale scale = new Scale();
    /** Where the pointer was at the last mouse event of a drag, in the view. */
    private double dragX;
    private double dragY;
    /** The scale when the pinch started. */
    private double pinchScale = 1;

    public ExhibitionMapPresenter(ElnonorService service) {
        Pane area = new Pane(maps);
        Rectangle clip = new Rectangle();
        clip.widthProperty().bind(area.widthProperty());
        clip.heightProperty().bind(area.heightProperty());
        area.setClip(clip);
        maps.getTransforms().addAll(position, scale);
        files = service.retrieveExhibitionMaps();
        files.addListener((InvalidationListener) o -> showMaps());
        showMaps();
        EventHandler drag = ExhibitionMapMouseHandler.lambdaFactory$(this);
        area.addEventHandler(MouseEvent.MOUSE_PRESSED, drag);
        area.addEventHandler(MouseEvent.MOUSE_DRAGGED, drag);
        area.addEventHandler(ScrollEvent.SCROLL, ExhibitionMapScrollHandler.lambdaFactory$(this));
        area.addEventHandler(ZoomEvent.ZOOM_STARTED, ExhibitionMapZoomStartHandler.lambdaFactory$(this));
        area.addEventHandler(ZoomEvent.ZOOM, ExhibitionMapZoomChangeHandler.lambdaFactory$(this));
        area.addEventHandler(ZoomEvent.ZOOM_FINISHED, ExhibitionMapZoomEndHandler.lambdaFactory$(this));
        area.addEventHandler(MouseEvent.MOUSE_CLICKED, ExhibitionMapClickHandler.lambdaFactory$(this));
        exhibitionMap = new View(area);
        initialize();
    }

    /**
     * @return the exhibition map view
     */
    public View getView() {
        return exhibitionMap;
    }

    private void initialize() {
        exhibitionMap.addEventHandler(LifecycleEvent.SHOWING, ExhibitionMapLifecycleHandler.lambdaFactory$(this));
    }

    /**
     * The view shows: the app bar opens the drawer and names the view.
     */
    static void onShowing(ExhibitionMapPresenter presenter, LifecycleEvent event) {
        AppBar appBar = MobileApplication.getInstance().getAppBar();
        appBar.setNavIcon(SessionsPresenter.menuButton());
        appBar.setTitleText("Exhibition map");
    }

    /**
     * The maps of another conference came: they show as they first do.
     */
    private void showMaps() {
        maps.getChildren().setAll(files.stream().map(file -> new ImageView(new Image(file.toURI().toString())))
                .collect(Collectors.toList()));
        reset();
    }

    private void reset() {
        position.setX(0);
        position.setY(0);
        scale.setX(1);
        scale.setY(1);
    }

    /**
     * A drag moves the maps with the pointer.
     */
    static void drag(ExhibitionMapPresenter presenter, MouseEvent e) {
        if (e.getEventType() == MouseEvent.MOUSE_DRAGGED) {
            presenter.position.setX(presenter.position.getX() + e.getX() - presenter.dragX);
            presenter.position.setY(presenter.position.getY() + e.getY() - presenter.dragY);
        }
        presenter.dragX = e.getX();
        presenter.dragY = e.getY();
    }

    /**
     * The mouse wheel scales the maps about the pointer, by about a fifth a notch. A scroll of
     * fingers on a touch screen is a drag, which moves them.
     */
    static void scroll(ExhibitionMapPresenter presenter, ScrollEvent e) {
        if (e.getTouchCount() == 0) {
            presenter.zoom(limit(presenter.scale.getX() * Math.exp(e.getDeltaY() / 200)), e.getX(), e.getY());
        }
    }

    /**
     * A pinch starts: it scales the maps from their scale now.
     */
    static void startPinch(ExhibitionMapPresenter presenter, ZoomEvent e) {
        presenter.pinchScale = presenter.scale.getX();
    }

    /**
     * The pinch goes on: the maps follow it about its centre, also beyond the limits.
     */
    static void pinch(ExhibitionMapPresenter presenter, ZoomEvent e) {
        presenter.zoom(presenter.pinchScale * e.getTotalZoomFactor(), e.getX(), e.getY());
    }

    /**
     * The pinch ends: the maps keep the scale it left them at, within the limits.
     */
    static void endPinch(ExhibitionMapPresenter presenter, ZoomEvent e) {
        presenter.zoom(limit(presenter.pinchScale * e.getTotalZoomFactor()), e.getX(), e.getY());
    }

    private static double limit(double value) {
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, value));
    }

    /**
     * Scales the maps so that the point of the view at x, y stays over the same place of them.
     */
    private void zoom(double value, double x, double y) {
        double factor = value / scale.getX();
        position.setX(x - (x - position.getX()) * factor);
        position.setY(y - (y - position.getY()) * factor);
        scale.setX(value);
        scale.setY(value);
    }

    /**
     * A double click puts the maps back as they first showed.
     */
    void processClick(MouseEvent e) {
        if (e.getClickCount() == 2) {
            reset();
        }
    }
}
