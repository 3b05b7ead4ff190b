package com.elnonor.views;

import com.elnonor.model.Sponsor;
import com.elnonor.model.SponsorBadge;
import com.elnonor.service.ElnonorService;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.ConnectivityService;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.charm.glisten.control.TextField;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservableObject;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;

/**
 * Presents the sponsors view: the sponsors of the chosen conference to pick from, loaded anew each
 * time the view shows, the badges that the cloud keeps for the one picked, and a form that saves
 * another badge for it.
 */
public class SponsorsPresenter {

    private final ElnonorService service;
    private final View sponsors;
    private final ComboBox<Sponsor> sponsor = new ComboBox<>();
    private final ListView<SponsorBadge> badges = new ListView<>();
    private final TextField name = new TextField();
    private final TextField email = new TextField();
    private final TextField company = new TextField();
    private final Button save = new Button("Save badge");
    /** What became of the last save. */
    private final Label saved = new Label();

    public SponsorsPresenter(ElnonorService service) {
        this.service = service;
        sponsor.setPromptText("Choose a sponsor");
        sponsor.setMaxWidth(Double.MAX_VALUE);
        sponsor.setButtonCell(new SponsorCell());
        sponsor.setCellFactory(list -> new SponsorCell());
        sponsor.valueProperty().addListener(o -> showBadges());
        badges.setPlaceholder(new Label("No badges"));
        badges.setCellFactory(list -> new ListCell<SponsorBadge>() {
            @Override
            protected void updateItem(SponsorBadge item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getName() + ", " + item.getCompany() + "\n" + item.getEmail());
            }
        });
        name.floatTextProperty().set("Name");
        email.floatTextProperty().set("E-mail");
        company.floatTextProperty().set("Company");
        save.disableProperty().bind(sponsor.valueProperty().isNull().or(name.textProperty().isEmpty()));
        save.setOnAction(e -> save());
        VBox content = new VBox(8, sponsor, badges, name, email, company, save, saved);
        content.setPadding(new Insets(16));
        sponsors = new View(content) {
            @Override
            protected void updateAppBar(AppBar appBar) {
                appBar.setNavIcon(SessionsPresenter.menuButton());
                appBar.setTitleText("Sponsors");
            }
        };
        sponsors.addEventHandler(LifecycleEvent.SHOWING, e -> {
            sponsor.setValue(null);
            sponsor.setItems(service.retrieveSponsors());
        });
    }

    /**
     * @return the sponsors view
     */
    public View getView() {
        return sponsors;
    }

    private void showBadges() {
        badges.setItems(sponsor.getValue() == null ? null : service.retrieveSponsorBadges(sponsor.getValue()));
    }

    /**
     * Saves the badge of the form for the sponsor: once saved, it shows with the others. A save
     * that fails offline is made again once connected, so the form is cleared for the next badge
     * then too; one that the cloud refused stays in the form.
     */
    private void save() {
        SponsorBadge badge = new SponsorBadge();
        badge.setSponsorId(sponsor.getValue().getId());
        badge.setName(name.getText());
        badge.setEmail(email.getText());
        badge.setCompany(company.getText());
        saved.setText("Saving…");
        GluonObservableObject<SponsorBadge> result = service.saveSponsorBadge(badge);
        result.stateProperty().addListener((o, oldState, state) -> {
            if (state == ConnectState.SUCCEEDED) {
                saved.setText("Saved the badge of " + badge.getName());
                clearForm();
                showBadges();
            } else if (state == ConnectState.FAILED && !Services.get(ConnectivityService.class).get().isConnected()) {
                saved.setText("Offline: the badge is saved once connected");
                clearForm();
            } else if (state == ConnectState.FAILED) {
                saved.setText("Could not save the badge");
            }
        });
    }

    private void clearForm() {
        name.setText("");
        email.setText("");
        company.setText("");
    }

    /**
     * A sponsor, by its name.
     */
    private static class SponsorCell extends ListCell<Sponsor> {

        @Override
        protected void updateItem(Sponsor item, boolean empty) {
            super.updateItem(item, empty);
            setText(empty || item == null ? null : item.getName());
        }
    }
}
