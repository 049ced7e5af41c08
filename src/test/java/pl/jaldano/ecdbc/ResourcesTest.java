/*
 * Smoke tests for resource loading. Building and disposing each window fails the test if a bundle
 * or image it loads is absent, the empty form's HTML must have every placeholder replaced, and a
 * scan of the sources checks that each literal key read in the code exists in a bundle.
 */
package pl.jaldano.ecdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JEditorPane;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import pl.jaldano.ecdbc.forms.EditDialog;
import pl.jaldano.ecdbc.forms.messages.AboutFrame;
import pl.jaldano.ecdbc.forms.messages.ErrorDialog;
import pl.jaldano.ecdbc.print.EmptyFormPrinter;

/**
 * The windows that load the bundles and images are built with the program's real resources.
 */
class ResourcesTest {

    @Test
    void windowsAndPanelsFindTheirResources() {
        new Splash().dispose();
        new AboutFrame().dispose();
        new ErrorDialog(new JFrame(), true).dispose();
        new EditDialog(new JFrame(), true).dispose();
    }

    @Test
    void emptyFormIsFilledCompletely() throws Exception {
        EmptyFormPrinter printer = new EmptyFormPrinter();
        // The printer keeps its pane in a private field, so reflection reads the HTML from it.
        Field pane = EmptyFormPrinter.class.getDeclaredField("pe_");
        pane.setAccessible(true);
        String html = ((JEditorPane) pane.get(printer)).getText();
        // (?s) lets .* cross line ends, so a brace-wrapped word anywhere in the page, such as
        // {name}, counts as unreplaced.
        assertFalse(html.matches("(?s).*\\{\\w+\\}.*"), "unreplaced variable left in the form");
        assertTrue(html.contains(L10n.getUiString("Form_comment")));
    }

    /** Every literal key the code reads from the UI bundle through getString or getUiString. */
    @Test
    void everyKeyReadInTheCodeIsInTheBundles() throws IOException {
        // Captures the quoted key of getString called on i18n, bundle, res, l10n or rb, or right
        // after a closing parenthesis, and of getUiString; keys built at run time are not matched.
        Pattern read = Pattern.compile(
                "(?:(?:\\)|i18n|bundle|res|l10n|rb)\\s*\\.getString|getUiString)\\s*\\(\\s*\"([^\"]+)\"\\s*\\)");
        ResourceBundle ui = ResourceBundle.getBundle("pl/jaldano/ecdbc/lang/ecdbclang");
        ResourceBundle main = ResourceBundle.getBundle("pl.jaldano.ecdbc.MainProperties");
        List<String> missing = new ArrayList<>();
        // A relative path, so the test must run with the project root as its working directory.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = read.matcher(Files.readString(f));
                while (m.find()) {
                    // A key passes if either bundle holds it; each miss is collected with its file
                    // name, so one failure lists them all.
                    if (!ui.containsKey(m.group(1)) && !main.containsKey(m.group(1)))
                        missing.add(f.getFileName() + ": " + m.group(1));
                }
            }
        }
        assertEquals(List.of(), missing);
    }
}
