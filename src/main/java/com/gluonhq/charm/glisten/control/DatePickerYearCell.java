/*
 * List cell that shows a year string centred in an HBox and marks it selected when it equals the
 * owning year view's current year. A click on the container goes through
 * DatePickerYearCellClickHandler to selectYear, which parses the last stored text and sets that
 * Year on the owner. Items must be Strings that Year.parse accepts.
 */
package com.gluonhq.charm.glisten.control;

import java.time.Year;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

final class DatePickerYearCell extends ListCell {
	
	private final Label label = new Label();
    private final HBox container = new HBox(label);
    private DatePicker.YearView owner;
    private String text;

    DatePickerYearCell(DatePicker.YearView yearView) {
	    owner = yearView;
        container.setAlignment(Pos.CENTER);
        container.getStyleClass().add("year-cell");
        container.setMaxWidth(Double.MAX_VALUE);
        container.setOnMouseClicked(DatePickerYearCellClickHandler.lambdaFactory$(this));

    }

    @Override
	protected final void updateItem(Object item, boolean empty) {
		String str = (String) item;
		super.updateItem(str, empty);
	    text = str;
		if ((str == null) || (empty)) {
			setGraphic(null);
		} else {
			// Recomputed on each update because list cells are reused; without it, a reused cell
			// would keep the previous year's selected state.
			container.pseudoClassStateChanged(DatePicker.YearView.SELECTED_PSEUDO_CLASS, owner.getYear().equals(Year.parse(str)));
		    label.setText(str);
		    setGraphic(container);
		}
	}

	final void selectYear(MouseEvent event) {
		if (text == null) {
			return;
		}
		container.pseudoClassStateChanged(DatePicker.YearView.SELECTED_PSEUDO_CLASS, true);
		owner.setYear(Year.parse(text));
    }
}
