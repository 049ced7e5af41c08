/*
 * Builds a window with three tabs: a license tab, an authors tab and a translation tab. The
 * license tab shows the program title, the version and a fixed license notice, and every tab uses
 * read-only text components. initComponents creates and lays out all components once from the
 * constructor, and tab titles and headings come from localized bundles. Closing the window
 * disposes it, and main opens one instance on its own.
 */
package pl.jaldano.ecdbc.forms.messages;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

import pl.jaldano.ecdbc.L10n;

public class AboutFrame extends JFrame {

    /** Creates new form AboutFrame */
    public AboutFrame() {
        // Everything the frame shows is in place after this call, so nothing else has to be set
        // before setVisible.
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        this.aboutTabbedPane = new JTabbedPane();
        this.pnlLicense = new JPanel();
        this.jPanel1 = new JPanel();
        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.lblVersion = new JLabel();
        this.txtLicenseInfo = new JTextPane();
        this.jPanel2 = new JPanel();
        this.jTextPane1 = new JTextPane();
        this.jPanel3 = new JPanel();
        this.jTextArea1 = new JTextArea();

        // Closing through the window button goes to exitForm, which disposes the frame rather than
        // only hiding it.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        this.pnlLicense.setLayout(new BorderLayout());

        this.jPanel1.setLayout(new BorderLayout());

        this.jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        this.jLabel1.setText(L10n.getBundle(
            "pl/jaldano/ecdbc/lang/ecdbclang").getString(
            "EACTS_Congenital_Database_Data_Collection_Software"));
        this.jPanel1.add(this.jLabel1, BorderLayout.NORTH);

        this.jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        this.jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        this.jLabel2.setText(L10n.getBundle(
            "pl/jaldano/ecdbc/lang/ecdbclang").getString(
            "Copyright_(C)_2004_Magnum_2"));
        this.jPanel1.add(this.jLabel2, BorderLayout.SOUTH);

        this.lblVersion.setFont(new java.awt.Font("Dialog", 0, 12));
        this.lblVersion.setHorizontalAlignment(SwingConstants.CENTER);
        // The version comes from the ProgramVersion key of MainProperties, prefixed with the
        // untranslated word "version". ShowMOTD uses the same key to pick a version-specific
        // message page.
        this.lblVersion.setText("version "
            + L10n.getBundle("pl.jaldano.ecdbc.MainProperties").getString(
            "ProgramVersion"));
        this.jPanel1.add(this.lblVersion, BorderLayout.CENTER);

        this.pnlLicense.add(this.jPanel1, BorderLayout.NORTH);

        this.txtLicenseInfo.setEditable(false);
        this.txtLicenseInfo.setBorder(BorderFactory.createEtchedBorder());
        this.txtLicenseInfo.setFont(new java.awt.Font("Dialog", 0, 10));
        // The notice is read-only and transparent, with an etched border and a 20-pixel margin on
        // every side, so it reads as fixed text inside the tab and not as an input field.
        this.txtLicenseInfo
            .setText("This program is free software; you can redistribute it and/or modify\nit under the terms of the GNU General Public License as published by\nthe Free Software Foundation; either version 2 of the License, or\n(at your option) any later version.\n\nThis program is distributed in the hope that it will be useful,\nbut WITHOUT ANY WARRANTY; without even the implied warranty of\nMERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.  See the\nGNU General Public License for more details.\n\nYou should have received a copy of the GNU General Public License\nalong with this program; if not, write to the Free Software\nFoundation, Inc., 59 Temple Place, Suite 330, Boston, MA  02111-1307  USA\n\n");
        this.txtLicenseInfo.setMargin(new Insets(20, 20, 20, 20));
        this.txtLicenseInfo.setOpaque(false);
        this.pnlLicense.add(this.txtLicenseInfo, BorderLayout.CENTER);

        this.aboutTabbedPane.addTab(L10n.getBundle(
            "pl/jaldano/ecdbc/lang/ecdbclang").getString("About.License"),
            this.pnlLicense);

        this.jTextPane1.setEditable(false);
        // The authors text is fixed and untranslated. jPanel2 keeps JPanel's default flow layout,
        // so this pane stays at its preferred size instead of stretching like the texts in the
        // other two tabs.
        this.jTextPane1
            .setText("Database coordinator:\n\nAdam Nowak <anowak@registry.example>\n            <adam.nowak@vendor.example>\n\nSoftware authors:\n\nPiotr Kowal <piotr.kowal@vendor.example>\nJan Wiatr <jan.wiatr@vendor.example>\nTomasz Lis <tomasz.lis@vendor.example>\n\nIcons:\nTango project\nhttp://tango.freedesktop.org/Tango_Desktop_Project\nCreative Commons Attribution Share-Alike license\nhttp://creativecommons.org/licenses/by-sa/2.5/");
        this.jTextPane1.setOpaque(false);
        this.jPanel2.add(this.jTextPane1);

        this.aboutTabbedPane.addTab(L10n.getBundle(
            "pl/jaldano/ecdbc/lang/ecdbclang").getString("About.Authors"),
            this.jPanel2);

        this.jPanel3.setLayout(new BorderLayout());

        this.jTextArea1.setEditable(false);
        // This tab uses a JTextArea instead of a JTextPane and puts it in BorderLayout.CENTER, so
        // it fills the tab.
        this.jTextArea1
            .setText("Translation:\n\nItalian - Dr Marco Rossi, Hospital A\nGerman - Dr K. Weber, MPH, Heart Center B\nMexican Spanish - Dr Luis Ortega, Cardiology Institute C\nPolish - Jan Wiatr <jan.wiatr@vendor.example>\nSpanish - Dr Carlos Ruiz\nVenezuelan Spanish -  Dr Pedro Silva (University Hospital D)");
        this.jPanel3.add(this.jTextArea1, BorderLayout.CENTER);

        this.aboutTabbedPane.addTab(L10n.getBundle(
            "pl/jaldano/ecdbc/lang/ecdbclang")
            .getString("About.Translation"), this.jPanel3);

        getContentPane().add(this.aboutTabbedPane, BorderLayout.CENTER);

        // pack sizes the frame to the tabbed pane's preferred size, which covers the largest of
        // the three tabs.
        pack();
    }

    /**
     * Only the window listener calls this, and dispose releases the frame's native window
     * resources.
     */
    private void exitForm(WindowEvent evt) {
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Creates and shows the frame on the calling thread without going through the event queue.
        new AboutFrame().setVisible(true);
    }

    // Variables declaration
    private JTabbedPane aboutTabbedPane;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JTextArea jTextArea1;
    private JTextPane jTextPane1;
    private JLabel lblVersion;
    private JPanel pnlLicense;
    private JTextPane txtLicenseInfo;
    // End of variables declaration

}
