package com.gluonhq.charm.glisten.control;

import javafx.beans.NamedArg;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.Region;

/**
 * Simple implementation of an Alert window.
 * By default, it has an OK button.
 */
public class Alert extends Dialog<ButtonType> {

    private final ObjectProperty<javafx.scene.control.Alert.AlertType> alertType = new SimpleObjectProperty<>(this, "alertType");
    
    private Region graphicRegion = new Region();
    private Button okButton = new Button("OK");

    // package-private, not to be used by clients
    Button cancelButton = new Button("CANCEL");
    
    /**
     * Creates a default Alert.
     * @param alertType an enum representing the AlertType 
     */
    public Alert(@NamedArg("alertType") javafx.scene.control.Alert.AlertType alertType) {
        // The OK button sets the result to OK and hides the dialog. The cancel button does the
        // same with CANCEL, and shows only in a confirmation.
        okButton.setOnAction(this::onOkAction);
        cancelButton.setOnAction(this::onCancelAction);
        getButtons().add(okButton);
        if (alertType == javafx.scene.control.Alert.AlertType.CONFIRMATION) {
            getButtons().add(cancelButton);
        }
        setAlertType(alertType);

        graphicRegion.getStyleClass().add("graphic");
        
        // rootNode is inherited from Dialog. The "alert" style class lets stylesheets style alerts
        // apart from other dialogs.
        rootNode.getStyleClass().add("alert");
        setGraphic(graphicRegion);
    }
    
    /**
     * The result is set before hiding, so the dialog closes with OK as its result.
     */
    final void onOkAction(ActionEvent e) {
        setResult(ButtonType.OK);
        hide();
    }

    final void onCancelAction(ActionEvent e) {
        setResult(ButtonType.CANCEL);
        hide();
    }
    
     /**
     * Creates a default Alert with the given message.
     * @param alertType an enum representing the AlertType 
     * @param contentText A String representing the content message of the dialog  
     */
    public Alert(@NamedArg("alertType") javafx.scene.control.Alert.AlertType alertType, @NamedArg("contentText") String contentText) {
        this(alertType);
        setContentText(contentText);
    }
    
    public final ObjectProperty<javafx.scene.control.Alert.AlertType> alertTypeProperty() {
        return alertType;
    }
    
    public final javafx.scene.control.Alert.AlertType getAlertType() {
        return alertType.get();
    }
    
    public final void setAlertType(javafx.scene.control.Alert.AlertType alertType) {
        this.alertType.set(alertType);
    }


}
