/*
 * Shows a dialog, modal or not, that loads an HTML page from a URL into a read-only editor pane
 * and opens clicked links in the system web browser. The constructor only builds the empty layout,
 * so setURL must be called afterwards to load the page and start listening for links. Both the
 * Close button and the window close dispose the dialog.
 */
package pl.jaldano.ecdbc.forms.messages;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import pl.jaldano.ecdbc.L10n;

public class MessageOfTheDay extends JDialog implements HyperlinkListener {

    /** Creates new form MessageOfTheDay */
    public MessageOfTheDay(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        this.jPanel1 = new JPanel();
        this.jPanel3 = new JPanel();
        this.jScrollPane1 = new JScrollPane();
        this.jepMotd = new JEditorPane();
        this.jPanel2 = new JPanel();
        this.btnClose = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Message of the day");

        this.jPanel1.setLayout(new BorderLayout());

        this.jPanel3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.jPanel3.setLayout(new BorderLayout());

        this.jepMotd
            .setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The fixed 450 by 250 preferred size is set on the pane itself, so it decides what pack
        // gives the viewport, whatever the length of the loaded page.
        this.jepMotd.setPreferredSize(new Dimension(450, 250));
        this.jScrollPane1.setViewportView(this.jepMotd);

        this.jPanel3.add(this.jScrollPane1, BorderLayout.CENTER);

        this.jPanel1.add(this.jPanel3, BorderLayout.CENTER);

        getContentPane().add(this.jPanel1, BorderLayout.CENTER);

        // The button label is localized, while the window title set above stays in English.
        this.btnClose.setText(L10n.getBundle(
            "pl/jaldano/ecdbc/lang/ecdbclang").getString("Dialog.Close"));
        this.btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        this.jPanel2.add(this.btnClose);

        getContentPane().add(this.jPanel2, BorderLayout.SOUTH);

        pack();
    }

    private void btnCloseActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the dialog on the event dispatch thread, owned by a new frame that is
        // never shown. No URL is set, so the pane stays empty.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MessageOfTheDay(new javax.swing.JFrame(), true).setVisible(
                    true);
            }
        });
    }

    /**
     * The pane has to be read-only for HTML links to fire hyperlink events, which is why
     * setEditable(false) follows the load. If setPage throws IOException, the pane stays editable
     * and no link listener is added.
     */
    public void setURL(URL url) throws IOException {
        this.jepMotd.setPage(url);
        this.jepMotd.setEditable(false);
        this.jepMotd.addHyperlinkListener(this);
    }

    public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
        // Only ACTIVATED events, which are clicks, open the browser. Hover events (ENTERED and
        // EXITED) are ignored.
        if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            BrowserLauncher launcher;
            try {
                // A new launcher is created for each click. Any exception from creating it, from
                // opening the link or from a link with no URL is caught and shown in a localized
                // message box owned by this dialog, with an untranslated "Error" title.
                launcher = new BrowserLauncher();
                launcher.openURLinBrowser(hyperlinkEvent.getURL().toString());
            } catch (Exception e) {
                javax.swing.JOptionPane.showMessageDialog(this,
                    L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang")
                        .getString(
                            "The_Data_Collection_Software_was_unable_to_open_the_web_browser."),
                    "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    // Variables declaration
    private JButton btnClose;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JEditorPane jepMotd;
    // End of variables declaration

}
