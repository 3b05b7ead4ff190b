package com.gluonhq.charm.glisten.control;

import java.time.LocalDate;
import java.time.Year;
import java.time.format.DateTimeFormatter;

import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.css.PseudoClass;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.skin.DatePickerSkin;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * A dialog that picks a date: the header shows the year and the date, the body the days of the
 * month. A press on the year opens the list of years, where a click picks the year. OK gives the
 * date as the result; CANCEL closes without one.
 */
public class DatePicker extends Dialog<LocalDate> {

    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("EEE, MMM d");

    private final javafx.scene.control.DatePicker calendar = new javafx.scene.control.DatePicker();
    private final YearView yearView = new YearView();

    public DatePicker() {
        this(LocalDate.now());
    }

    public DatePicker(LocalDate date) {
        rootNode.getStyleClass().add("date-picker");
        calendar.setSkin(new DatePickerSkin(calendar));
        // The year list lies over the month, as large as it.
        yearView.setPrefSize(0, 0);
        yearView.setVisible(false);
        setContent(new StackPane(((DatePickerSkin) calendar.getSkin()).getPopupContent(), yearView));

        Button yearButton = new Button();
        yearButton.getStyleClass().add("flat");
        yearButton.setOnAction(e -> {
            yearView.setVisible(true);
            yearView.showYear();
        });
        Label dateLabel = new Label();
        VBox header = new VBox(yearButton, dateLabel);
        header.getStyleClass().add("date-picker-header");
        setTitle(header);
        calendar.valueProperty().addListener((Observable o) -> {
            yearButton.setText(String.valueOf(getDate().getYear()));
            dateLabel.setText(DATE_FORMAT.format(getDate()));
            yearView.setYear(Year.from(getDate()));
        });
        yearView.yearProperty().addListener((Observable o) -> {
            setDate(getDate().withYear(yearView.getYear().getValue()));
            yearView.setVisible(false);
        });
        setDate(date);

        Button cancel = new Button("CANCEL");
        cancel.setOnAction(e -> hide());
        Button ok = new Button("OK");
        ok.setOnAction(e -> {
            setResult(getDate());
            hide();
        });
        getButtons().setAll(cancel, ok);
    }

    /**
     * @return the date shown, which OK gives as the result
     */
    public final ObjectProperty<LocalDate> dateProperty() {
        return calendar.valueProperty();
    }

    public final LocalDate getDate() {
        return calendar.getValue();
    }

    public final void setDate(LocalDate date) {
        calendar.setValue(date);
    }

    /**
     * The list of years, with the picked one marked and kept in the middle. Scrolling on at either
     * end adds years there.
     */
    static final class YearView extends ListView<String> {

        static final PseudoClass SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass("selected");
        private static final int MORE = 10;

        private final ObjectProperty<Year> year = new SimpleObjectProperty<>(this, "year", Year.now());

        YearView() {
            getStyleClass().add("year-view");
            setFixedCellSize(40);
            setCellFactory(v -> new DatePickerYearCell(this));
            // The list uses a scroll itself unless it is at its top or bottom already.
            addEventHandler(ScrollEvent.SCROLL, DatePickerScrollUpHandler.lambdaFactory$(this));
            addEventHandler(ScrollEvent.SCROLL, DatePickerScrollDownHandler.lambdaFactory$(this));
            heightProperty().addListener(DatePickerHeightListener.lambdaFactory$(this));
            year.addListener(DatePickerYearListener.lambdaFactory$(this));
            fillAround(getYear());
        }

        ObjectProperty<Year> yearProperty() {
            return year;
        }

        Year getYear() {
            return year.get();
        }

        void setYear(Year year) {
            this.year.set(year);
        }

        private void fillAround(Year center) {
            getItems().clear();
            for (int y = center.getValue() - 5 * MORE; y <= center.getValue() + 5 * MORE; y++) {
                getItems().add(String.valueOf(y));
            }
        }

        /**
         * A scroll up at the top adds earlier years.
         */
        void onScrollUp(ScrollEvent e) {
            if (e.getDeltaY() > 0) {
                int first = Integer.parseInt(getItems().get(0));
                for (int i = 1; i <= MORE; i++) {
                    getItems().add(0, String.valueOf(first - i));
                }
            }
        }

        /**
         * A scroll down at the bottom adds later years.
         */
        static void onScrollDown(YearView view, ScrollEvent e) {
            if (e.getDeltaY() < 0) {
                int last = Integer.parseInt(view.getItems().get(view.getItems().size() - 1));
                for (int i = 1; i <= MORE; i++) {
                    view.getItems().add(String.valueOf(last + i));
                }
            }
        }

        /**
         * Once the list has its height, the picked year can be put in the middle.
         */
        static void onHeightChanged(YearView view, ObservableValue o, Number oldHeight, Number height) {
            view.showYear();
        }

        /**
         * The cells mark the new year, which the list holds and shows in the middle.
         */
        static void onYearChanged(YearView view, ObservableValue o, Year oldYear, Year year) {
            if (!view.getItems().contains(year.toString())) {
                view.fillAround(year);
            }
            view.refresh();
            view.showYear();
        }

        private void showYear() {
            int rows = (int) (getHeight() / getFixedCellSize());
            scrollTo(Math.max(0, getItems().indexOf(getYear().toString()) - rows / 2));
        }
    }
}
