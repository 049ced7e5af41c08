/*
 * Opens the main window over a new database with a hospital, clicks the website item of the Help
 * menu and checks that the browser was given the registry's address. The browser records each call
 * in the file named by ECDBC_BROWSER_LOG, so the test clears that file, clicks, waits for the file
 * to appear and reads it. The item is found by its localized label anywhere in the menu tree.
 */
package pl.jaldano.ecdbc.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.junit.jupiter.api.Test;

import pl.jaldano.ecdbc.Ecdbc;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.LangSettings;
import pl.jaldano.ecdbc.TestDatabase;
import pl.jaldano.ecdbc.database.SqlRepository;

/**
 * Help > website hands the URL to the browser through BrowserLauncher2; the stand-in browser on
 * PATH (stubs/browser) records it in ECDBC_BROWSER_LOG.
 */
class MainWindowBrowserTest {

    @Test
    void helpWebsiteOpensTheUrlInTheBrowser() throws Exception {
        TestDatabase.createWithHospital();
        Path log = Path.of(System.getenv("ECDBC_BROWSER_LOG"));
        // A log left from an earlier run would end the wait at once and could pass the check, so
        // it is removed first.
        Files.deleteIfExists(log);
        MainWindowForm window = new MainWindowForm(LangSettings.createAndInit(Ecdbc.propertiesDirectory().getName(),
                L10n.getBundle("pl.jaldano.ecdbc.MainProperties")), new SqlRepository());

        find(window.getJMenuBar().getSubElements(), L10n.getUiString("MainMenu.EACTS_Database_website")).doClick();

        // Polls at most 100 times, 100 ms apart, about ten seconds in all, since the file may
        // appear only after the click has returned. If it never appears, readString throws
        // NoSuchFileException and the test fails.
        for (int i = 0; i < 100 && !Files.exists(log); i++)
            Thread.sleep(100);
        assertTrue(Files.readString(log).contains("http://www.heart-registry.example"));
        window.dispose();
    }

    /**
     * Depth-first search of the menu tree: returns the first plain item whose text equals text, or
     * null when none does, and then the caller's doClick throws NullPointerException.
     */
    private static JMenuItem find(MenuElement[] elements, String text) {
        for (MenuElement e : elements) {
            // JMenu is itself a JMenuItem, so a submenu with the same label is not returned here
            // and is searched through its sub-elements instead.
            if (e instanceof JMenuItem item && !(e instanceof JMenu) && text.equals(item.getText()))
                return item;
            JMenuItem found = find(e.getSubElements(), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
