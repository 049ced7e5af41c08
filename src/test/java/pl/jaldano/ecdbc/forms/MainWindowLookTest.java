/*
 * Builds the main window over a new database and clicks the Nimbus entry of the look submenu. It
 * then checks that Swing now uses NimbusLookAndFeel and that its class name was saved as
 * default_laf in the program's properties.
 */
package pl.jaldano.ecdbc.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;

import javax.swing.JMenu;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.jupiter.api.Test;

import pl.jaldano.ecdbc.Ecdbc;
import pl.jaldano.ecdbc.EcdbcProperties;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.LangSettings;
import pl.jaldano.ecdbc.TestDatabase;
import pl.jaldano.ecdbc.database.SqlRepository;

/**
 * File > Preferences > Program look: the chosen look rebuilds the window and is kept in
 * default_laf, which the next start applies.
 */
class MainWindowLookTest {

    @Test
    void aChosenLookIsAppliedAndKeptForTheNextStart() throws Exception {
        TestDatabase.createWithHospital();
        MainWindowForm window = new MainWindowForm(LangSettings.createAndInit(Ecdbc.propertiesDirectory().getName(),
                L10n.getBundle("pl.jaldano.ecdbc.MainProperties")), new SqlRepository());
        // The look submenu is reached by position: the first menu, its first item (itself a
        // submenu), then that submenu's first item. Reordering those menus breaks the casts with
        // ClassCastException.
        JMenu look = (JMenu) ((JMenu) window.getJMenuBar().getMenu(0).getItem(0)).getItem(0);

        // Items are matched by their exact text; with no Nimbus item nothing is clicked and the
        // first assertion fails.
        for (int i = 0; i < look.getItemCount(); i++) {
            if (look.getItem(i).getText().equals("Nimbus"))
                look.getItem(i).doClick();
        }

        assertEquals(NimbusLookAndFeel.class, UIManager.getLookAndFeel().getClass());
        assertEquals(NimbusLookAndFeel.class.getName(), EcdbcProperties.getProperty("default_laf"));
        // Every frame is disposed, not only window, so no frame left over from the look change
        // outlives the test.
        for (Frame frame : Frame.getFrames())
            frame.dispose();
    }
}
