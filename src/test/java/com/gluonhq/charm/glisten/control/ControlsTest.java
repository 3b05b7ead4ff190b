/*
 * Checks the controls inside one app started once through TestApp. Each control is placed in a new
 * view by show, driven on the JavaFX thread through run and call, and judged by what reaches the
 * screen. The helpers shown and press search the glass pane for a labeled node with a given text,
 * skipping nodes that are hidden or still fading in. Several tests also replace a control's items
 * while it shows and check that the screen follows: keeping some items, removing others, and
 * clearing all.
 */
package com.gluonhq.charm.glisten.control;

import static com.elnonor.TestApp.call;
import static com.elnonor.TestApp.mouse;
import static com.elnonor.TestApp.run;
import static com.elnonor.TestApp.waitForView;
import static com.elnonor.TestApp.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnonor.TestApp;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.charm.glisten.layout.layer.MenuPopupView;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;
import com.gluonhq.impl.charm.skin.BottomNavigationSkin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.TransformationList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.util.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ControlsTest {

    private static MobileApplication app;
    /**
     * Counts the views made by show, so each gets a fresh name: test0, test1 and so on. Their
     * factories stay registered with the app.
     */
    private static int views;

    @BeforeAll
    static void startApp() throws Exception {
        app = TestApp.start();
        waitForView("home");
    }

    /**
     * Shows the node as the content of a new view, and waits until the view has shown.
     */
    static View show(Node content) throws Exception {
        String name = "test" + views++;
        // Built once, and the factory returns this same instance, so the caller holds the very
        // view the app shows.
        View view = call(() -> new View(content));
        run(() -> {
            app.addViewFactory(name, () -> view);
            app.switchView(name);
        });
        waitForView(name);
        return view;
    }

    /**
     * @return the labeled node in the window with the text, fully shown: it and its parents
     * visible and done fading in
     */
    static Labeled shown(String text) {
        return find(MobileApplication.getInstance().getGlassPane(), text, Labeled.class);
    }

    /**
     * Fires the shown button with the text.
     */
    static void press(String text) {
        find(MobileApplication.getInstance().getGlassPane(), text, Button.class).fire();
    }

    /**
     * A depth-first search in child order that returns the first match or null. It stops at any
     * node that is hidden or has opacity below 1, so nothing inside a container that is still
     * fading in is found until the fade ends.
     */
    private static <T extends Labeled> T find(Node node, String text, Class<T> type) {
        if (!node.isVisible() || node.getOpacity() < 1) {
            return null;
        }
        if (type.isInstance(node) && text.equals(((Labeled) node).getText())) {
            return type.cast(node);
        }
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                T found = find(child, text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void floatingActionButtonShowsOnItsView() throws Exception {
        FloatingActionButton fab = call(FloatingActionButton::new);
        Label anchor = call(() -> new Label("with button"));
        View view = call(() -> new View(new Pane(anchor)));
        // showOn is called before the view is registered, tying the button to that view so it
        // appears once the view shows.
        run(() -> fab.showOn(view));
        run(() -> app.addViewFactory("fab", () -> view));
        run(() -> app.switchView("fab"));
        waitUntil(() -> fab.isShowing() && app.getGlassPane().lookup(".fab") != null);

        // Attached to a node already shown, and laid out beside it at two places, the button
        // follows the node's next move in one step, from where the last layout put it.
        Node button = call(() -> app.getGlassPane().lookup(".fab"));
        run(() -> {
            FloatingActionButton.attachTo(anchor);
            anchor.requestLayout();
        });
        // The first layout pass places the anchor where the Pane leaves it, and the second places
        // it at layoutX 10. Both happen before the button's moves are watched.
        waitUntil(() -> !app.getGlassPane().isNeedsLayout());
        run(() -> anchor.setLayoutX(10));
        waitUntil(() -> !app.getGlassPane().isNeedsLayout());
        List<Number> moves = new CopyOnWriteArrayList<>();
        run(() -> {
            button.translateXProperty().addListener((o, oldX, x) -> moves.add(x));
            anchor.setTranslateX(30);
        });
        // A translateX of 30 on the anchor changes the button's translateX once, straight to 30,
        // with no value in between.
        assertEquals(List.of(30.0), moves);

        run(() -> app.switchView("home"));
        // Leaving the view hides the button.
        waitUntil(() -> !fab.isShowing());
    }

    @Test
    void textInputsShowFloatTextErrorsAndCounter() throws Exception {
        TextField field = call(TextField::new);
        TextArea area = call(TextArea::new);
        run(() -> {
            field.floatTextProperty().set("Name");
            // A maximum length of 5 does not cut the text: the seven letters set below are kept,
            // and the counter reads 7/5.
            field.setMaxLength(5);
            // Each validator returns an error text, or null when the text is valid; a single
            // letter such as a is too short.
            field.errorValidatorProperty().set(t -> t.length() < 2 ? "Too short" : null);
            area.floatTextProperty().set("Notes");
            area.errorValidatorProperty().set(t -> t.isEmpty() ? "Required" : null);
        });
        show(new VBox(field, area));
        run(() -> {
            field.setText("a");
            // The area's last change is to the empty text, for which its validator gives Required.
            area.setText("x");
            area.setText("");
        });
        // The float, error and counter labels are found by style class inside each control.
        assertEquals("Name", call(() -> ((Label) field.lookup(".float")).getText()));
        assertEquals("Too short", call(() -> ((Label) field.lookup(".error")).getText()));
        assertEquals("Notes", call(() -> ((Label) area.lookup(".float")).getText()));
        assertEquals("Required", call(() -> ((Label) area.lookup(".error")).getText()));

        run(() -> field.setText("abcdefg"));
        assertEquals("7/5", call(() -> ((Label) field.lookup(".counter")).getText()));
    }

    @Test
    void toggleButtonGroupSelectsOne() throws Exception {
        ToggleButton a = call(() -> new ToggleButton("A"));
        ToggleButton b = call(() -> new ToggleButton("B"));
        show(call(() -> new ToggleButtonGroup(a, b)));
        run(a::fire);
        // Firing B after A leaves only B selected.
        run(b::fire);
        assertTrue(b.isSelected());
        assertFalse(a.isSelected());

        // toggles added to a group of none or one, and taken out all at once, come and go
        ToggleButton c = call(() -> new ToggleButton("C"));
        ToggleButton d = call(() -> new ToggleButton("D"));
        ToggleButton e = call(() -> new ToggleButton("E"));
        ToggleButtonGroup none = call(ToggleButtonGroup::new);
        ToggleButtonGroup one = call(() -> new ToggleButtonGroup(c));
        // One group starts with no toggles and one with a single toggle; each is then given one
        // more.
        show(new VBox(none, one));
        run(() -> {
            none.getToggles().add(e);
            one.getToggles().add(d);
        });
        assertEquals(List.of(c, d), call(one::getChildrenUnmodifiable));
        // With two toggles, the first gets the left style class and the last gets the right one.
        assertTrue(call(() -> c.getStyleClass().contains("left") && d.getStyleClass().contains("right")));
        assertEquals(List.of(e), call(none::getChildrenUnmodifiable));
        // Clearing all toggles at once removes every child of the group.
        run(() -> one.getToggles().clear());
        assertEquals(List.of(), call(one::getChildrenUnmodifiable));
    }

    @Test
    void bottomNavigationSwitches() throws Exception {
        List<String> actions = new ArrayList<>();
        BottomNavigation navigation = call(BottomNavigation::new);
        // Passing null gives a button no graphic; its action handler records its name.
        BottomNavigationButton all = call(() -> new BottomNavigationButton("All", null, e -> actions.add("all")));
        BottomNavigationButton favorites = call(() -> new BottomNavigationButton("Favorites", null, e -> actions.add("favorites")));
        run(() -> navigation.getActionItems().addAll(all, favorites));
        show(navigation);
        // The first button is selected once the bar shows, without any action.
        assertTrue(all.isSelected());

        run(favorites::fire);
        assertEquals(List.of("favorites"), actions);
        assertTrue(favorites.isSelected());
        assertFalse(all.isSelected());

        // buttons set anew, one kept: the one gone leaves the bar and deselects no other
        BottomNavigationButton talks = call(() -> new BottomNavigationButton("Talks"));
        // setAll keeps all and puts talks in place of favorites; the bar's children follow in the
        // new order.
        run(() -> navigation.getActionItems().setAll(all, talks));
        assertEquals(List.of(all, talks), call(navigation::getChildrenUnmodifiable));
        run(() -> {
            // favorites is no longer in the bar, so selecting it afterwards leaves talks selected.
            talks.setSelected(true);
            favorites.setSelected(true);
        });
        assertTrue(talks.isSelected());

        // a bar let go, with its skin, is not kept by its buttons
        WeakReference<BottomNavigationButton> gone = call(() -> {
            // The bar, its button and its skin exist only inside this call; only a weak reference
            // to the button leaves it.
            BottomNavigation bar = new BottomNavigation();
            bar.getActionItems().add(new BottomNavigationButton("Gone"));
            bar.setSkin(new BottomNavigationSkin(bar));
            return new WeakReference<>(bar.getActionItems().get(0));
        });
        // Requests a collection on each check; the wait ends only once the weak reference has been
        // cleared.
        waitUntil(() -> {
            System.gc();
            return gone.get() == null;
        });
    }

    @Test
    void dropdownButtonSelectsAnItemFromItsPopup() throws Exception {
        DropdownButton dropdown = call(DropdownButton::new);
        MenuItem day1 = call(() -> new MenuItem("Day 1"));
        MenuItem day2 = call(() -> new MenuItem("Day 2"));
        run(() -> dropdown.getItems().addAll(day1, day2));
        show(dropdown);
        // The first item added becomes the selection without any user action.
        assertEquals(day1, dropdown.getSelectedItem());

        // A press on the container opens the popup; items are found through shown, so only after
        // the popup has fully faded in.
        run(() -> mouse(dropdown.lookup(".container"), MouseEvent.MOUSE_PRESSED));
        waitUntil(() -> shown("Day 2") != null);
        // Clicking an item selects it and closes the popup, which the wait below sees as Day 1 no
        // longer shown.
        run(() -> mouse(shown("Day 2"), MouseEvent.MOUSE_CLICKED));
        assertEquals(day2, dropdown.getSelectedItem());
        waitUntil(() -> shown("Day 1") == null);
        assertEquals("Day 2", call(() -> ((Label) dropdown.lookup(".label")).getText()));

        // items set anew, one of them kept, then that one taken out; no selection shows no text
        MenuItem day3 = call(() -> new MenuItem("Day 3"));
        run(() -> {
            // setAll keeps day2 and adds day3, then day2 is removed and the selection cleared; the
            // label then shows an empty string instead of the old text.
            dropdown.getItems().setAll(day2, day3);
            dropdown.getItems().remove(day2);
            dropdown.setSelectedItem(null);
        });
        assertEquals("", call(() -> ((Label) dropdown.lookup(".label")).getText()));
        // Waits until no popup view on the glass pane is showing, so the next press opens the
        // popup anew.
        waitUntil(() -> app.getGlassPane().lookupAll(".popup-view").stream().noneMatch(p -> ((Layer) p).isShowing()));
        run(() -> mouse(dropdown.lookup(".container"), MouseEvent.MOUSE_PRESSED));
        waitUntil(() -> shown("Day 3") != null);
        // The popup lists only the current items, so the removed Day 2 is not in it.
        assertTrue(call(() -> shown("Day 2") == null));
        run(() -> mouse(shown("Day 3"), MouseEvent.MOUSE_CLICKED));
        assertEquals(day3, dropdown.getSelectedItem());
    }

    @Test
    void expansionPanelExpandsAndCollapses() throws Exception {
        ExpansionPanel panel = call(ExpansionPanel::new);
        Label details = call(() -> new Label("All the details"));
        run(() -> {
            panel.setCollapsedContent(new Label("Summary"));
            panel.setExpandedContent(details);
            // A padding of 10 and a preferred height of 100 give the numbers checked below: the
            // content at 10, 10, as wide as the panel minus 20, and 100 high.
            panel.setPadding(new Insets(10));
            details.setPrefHeight(100);
        });
        show(new VBox(panel));
        Button arrow = call(() -> (Button) panel.lookup(".expand-button"));
        // The expanded state flips at once. The contents swap only later, and the wait for the
        // arrow to be enabled again marks the end of the change.
        run(arrow::fire);
        assertTrue(panel.isExpanded());
        waitUntil(() -> shown("All the details") != null && shown("Summary") == null && !arrow.isDisabled());
        // the content fills the panel inside its padding
        assertEquals(call(() -> List.of(10.0, 10.0, panel.getWidth() - 20, details.prefHeight(-1))),
                call(() -> List.of(details.getLayoutX(), details.getLayoutY(), details.getWidth(), details.getHeight())));
        // the arrow turns: the button shows the up glyph alone, in the icon font
        assertEquals(List.of(MaterialDesignIcon.KEYBOARD_ARROW_UP.text + " Material Icons"), call(() -> arrow.lookupAll(".text").stream()
                .map(t -> ((Text) t).getText() + " " + ((Text) t).getFont().getFamily()).collect(Collectors.toList())));
        List<Double> heights = new ArrayList<>();
        run(arrow::fire);
        // Each check appends the panel's current height, and ArrayList.add returns true, so the
        // wait samples the height until the arrow is enabled again.
        waitUntil(() -> heights.add(panel.getHeight()) && !arrow.isDisabled());
        waitUntil(() -> shown("Summary") != null && shown("All the details") == null);
        // the panel shrinks as it collapses
        assertEquals(heights.stream().sorted(Comparator.reverseOrder()).collect(Collectors.toList()), heights);
        assertTrue(heights.get(0) > heights.get(heights.size() - 1));
    }

    @Test
    void autoCompleteWaitsForTheTextToRestThenOffersResultsAndTakesOne() throws Exception {
        List<String> searches = new CopyOnWriteArrayList<>();
        AutoCompleteTextField<String> field = call(AutoCompleteTextField::new);
        run(() -> {
            // With a 300 ms wait, setting J and then Ja in one run starts a single search, for Ja
            // only.
            field.setCompleterWaitDuration(Duration.millis(300));
            field.setCompleter(text -> {
                searches.add(text);
                // Offers the names that start with the text: for Ja that is Java and JavaFX, but
                // not Kotlin.
                return Stream.of("Java", "JavaFX", "Kotlin").filter(s -> s.startsWith(text)).collect(Collectors.toList());
            });
        });
        show(field);
        run(() -> {
            field.lookup(".text-field").requestFocus();
            field.setText("J");
            field.setText("Ja");
        });
        waitUntil(() -> shown("JavaFX") != null);
        assertEquals(List.of("Ja"), searches);
        assertTrue(call(() -> shown("Kotlin") == null));

        // A press on the result, not a full click, takes it: both the text and the value become
        // JavaFX.
        run(() -> mouse(shown("JavaFX"), MouseEvent.MOUSE_PRESSED));
        assertEquals("JavaFX", field.getText());
        assertEquals("JavaFX", field.getValue());
        // the text of the result taken starts no search of its own
        Thread.sleep(1000);
        assertEquals(List.of("Ja"), searches);
    }

    @Test
    void listWithHeadersGroupsAndSortsAndKeepsOneHeaderPerKey() throws Exception {
        // The items are unsorted, and the header key of each is its first letter.
        ObservableList<String> talks = call(() -> FXCollections.observableArrayList("banana", "cherry", "apple", "avocado"));
        CharmListView<String, Character> list = call(CharmListView::new);
        run(() -> {
            list.setItems(talks);
            list.setHeadersFunction(s -> s.charAt(0));
            list.setComparator(Comparator.naturalOrder());
            // A header cell shows its item's key in brackets, for example [a] for apple.
            list.setHeaderCellFactory(v -> new ListCell<String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    setText(empty ? null : "[" + v.getHeadersFunction().apply(item) + "]");
                }
            });
        });
        show(list);
        // Headers come sorted by key, each followed by its items in natural order.
        assertRows(list, "[a]", "apple", "avocado", "[b]", "banana", "[c]", "cherry");
        // a listener of the rows, applying the changes it is told of, keeps a copy of them
        TransformationList<String, ?> rows = call(() -> (TransformationList<String, ?>) ((ListView<?>) list.lookup(".list-view")).getItems());
        List<String> told = call(() -> new ArrayList<>(rows));
        run(() -> rows.addListener((ListChangeListener<String>) c -> {
            while (c.next()) {
                // Applies each change at its from index, removing the rows it removed there and
                // inserting the rows it added. told ends up equal to the rows only if every change
                // was reported exactly.
                told.subList(c.getFrom(), c.getFrom() + c.getRemovedSize()).clear();
                told.addAll(c.getFrom(), c.getAddedSubList());
            }
        }));

        run(() -> {
            // Removing cherry leaves key c with no item, so its header goes too; apricot joins the
            // a group.
            talks.remove("cherry");
            talks.add("apricot");
        });
        assertRows(list, "[a]", "apple", "apricot", "avocado", "[b]", "banana");
        assertEquals(call(() -> new ArrayList<>(rows)), told);
        // a header row and the row of its item hold the same item of the sorted items
        assertEquals(List.of(0, 0, 1, 2, 3, 3), call(() -> IntStream.range(0, rows.size()).map(rows::getSourceIndex).boxed().collect(Collectors.toList())));

        // The app sorts again with the same comparator when what it compares has changed.
        List<String> last = new ArrayList<>(List.of("apricot"));
        // false sorts before true, so names held in last come first, for example apricot before
        // apple; the rest keep natural order.
        Comparator<String> lastFirst = Comparator.comparing((String s) -> !last.contains(s)).thenComparing(Comparator.naturalOrder());
        run(() -> list.setComparator(lastFirst));
        assertRows(list, "[a]", "apricot", "apple", "avocado", "[b]", "banana");
        // Only the contents of last change; the comparator set below is the same object as before.
        last.set(0, "avocado");
        run(() -> list.setComparator(lastFirst));
        assertRows(list, "[a]", "avocado", "apple", "apricot", "[b]", "banana");
    }

    /**
     * Waits for the rows to match. If the wait ends in an AssertionError, the rows are compared
     * again with assertEquals, so the failure shows the expected and actual rows.
     */
    private static void assertRows(CharmListView<?, ?> list, String... expected) throws Exception {
        try {
            waitUntil(() -> rows(list).equals(List.of(expected)));
        } catch (AssertionError e) {
            assertEquals(List.of(expected), call(() -> rows(list)));
        }
    }

    /**
     * @return the texts of the rows that show, in their order
     */
    private static List<String> rows(CharmListView<?, ?> list) {
        // Cells may be invisible or empty, so only visible, non-empty ones count, ordered by
        // index. Each row's text is read from the list cell that is its graphic.
        return list.lookupAll(".charm-list-row").stream()
                .map(n -> (ListCell<?>) n)
                .filter(c -> c.isVisible() && !c.isEmpty())
                .sorted(Comparator.comparingInt(ListCell::getIndex))
                .map(c -> ((ListCell<?>) c.getGraphic()).getText())
                .collect(Collectors.toList());
    }

    @Test
    void menuPopupShowsItsItemsAndHidesOnAChoiceOrWhenItsOwnerLeaves() throws Exception {
        List<String> actions = new ArrayList<>();
        Button owner = call(() -> new Button("Sort"));
        Menu menu = call(Menu::new);
        run(() -> {
            MenuItem byTime = new MenuItem("By time");
            // Only By time has an action; it is recorded to prove the click reaches it.
            byTime.setOnAction(e -> actions.add("time"));
            menu.getItems().addAll(byTime, new MenuItem("By title"));
        });
        show(owner);
        MenuPopupView popup = call(() -> new MenuPopupView(owner, menu));
        run(popup::show);
        waitUntil(() -> shown("By title") != null);
        run(() -> mouse(shown("By time"), MouseEvent.MOUSE_CLICKED));
        assertEquals(List.of("time"), actions);
        // Choosing an item hides the popup.
        waitUntil(() -> !popup.isShowing());

        run(popup::show);
        waitUntil(() -> shown("By title") != null);
        // items set anew, one of them kept, then that one taken out
        run(() -> {
            // Keeps By title and adds By room, then removes By title at index 0, so only By room
            // is left.
            menu.getItems().setAll(menu.getItems().get(1), new MenuItem("By room"));
            menu.getItems().remove(0);
        });
        waitUntil(() -> shown("By room") != null);
        assertTrue(call(() -> shown("By title") == null && shown("By time") == null));
        // Switching to another view takes the owner off the screen, and the popup hides.
        show(new Label("elsewhere"));
        waitUntil(() -> !popup.isShowing());
    }

    @Test
    void avatarPaneSwitchesBetweenItems() throws Exception {
        AvatarPane<String> pane = call(() -> new AvatarPane<>(FXCollections.observableArrayList("Ann", "Bob")));
        run(() -> {
            // Each item gets a new Avatar, and its content is a label naming it.
            pane.setAvatarFactory(name -> new Avatar());
            pane.setContentFactory(name -> new Label("About " + name));
        });
        show(pane);
        // The first item's content shows from the start.
        assertTrue(call(() -> shown("About Ann") != null));

        // Clicks the second node with the avatar style class; the value then being Bob shows which
        // item it belonged to.
        run(() -> mouse(new ArrayList<>(pane.lookupAll(".avatar")).get(1), MouseEvent.MOUSE_CLICKED));
        assertEquals("Bob", pane.getValue());
        assertTrue(call(() -> shown("About Bob") != null && shown("About Ann") == null));
    }
}
