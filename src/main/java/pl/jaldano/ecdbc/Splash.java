/*
 * Shows a borderless startup window with a logo, a product line, a version string from the
 * MainProperties bundle and a progress bar below them. The component tree is built once in the
 * constructor. Afterwards setProgress and setIndeterminate may be called from any thread, because
 * each queues its change onto the event dispatch thread. Closing the window ends the program with
 * status 0, and main only displays the window with the bar in indeterminate mode.
 */
package pl.jaldano.ecdbc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Splash screen with a progress bar.
 */

public class Splash extends JFrame {

    /** Creates new form Splash */
    public Splash() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        pbStatus = new javax.swing.JProgressBar();
        jPanel2 = new javax.swing.JPanel();
        splashLogo = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();

        setTitle("starting Ecdbc..."); // NOI18N
        setUndecorated(true);
        setResizable(false);
        // Closing the splash ends the whole program, not just this window.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setLayout(new BorderLayout());

        // Style 0 is Font.PLAIN, at size 10.
        pbStatus.setFont(new java.awt.Font("Dialog", 0, 10));
        pbStatus.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        // With string painting on and an empty string set, the bar draws no text instead of its
        // default percentage label.
        pbStatus.setString(""); // NOI18N
        pbStatus.setStringPainted(true);
        jPanel1.add(pbStatus, BorderLayout.SOUTH);

        // White, like the logo label, so the logo area and the text panel below it form one white
        // block.
        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setLayout(new BorderLayout());

        splashLogo.setBackground(new java.awt.Color(255, 255, 255));
        splashLogo.setHorizontalAlignment(SwingConstants.CENTER);
        // The path is relative to this class's package, so the logo is looked up as
        // pl/jaldano/ecdbc/images/logo.png.
        splashLogo.setIcon(new ImageIcon(getClass().getResource("images/logo.png")));
        jPanel2.add(splashLogo, BorderLayout.CENTER);

        jPanel3.setOpaque(false);

        jLabel3.setText("version "); // NOI18N

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        // Reading the version through L10n runs L10n's static setup; MainProperties must hold
        // ProgramVersion, or getString throws MissingResourceException.
        jLabel1.setText(L10n.getBundle("pl.jaldano.ecdbc.MainProperties").getString("ProgramVersion"));

        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("ECHSA Congenital Database Data Collection Software");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Row one holds the product line, preferred width 384 and free to grow; row two indents
        // 136 pixels, then shows "version " and the version value side by side.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .add(jLabel2, GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)
                .addContainerGap())
            .add(jPanel3Layout.createSequentialGroup()
                .add(136, 136, 136)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The product line sits above the version row, whose two labels share a baseline.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(jLabel1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel3, BorderLayout.SOUTH);

        jPanel1.add(jPanel2, BorderLayout.CENTER);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Sized to 400x300 and centred on screen; main calls pack afterwards, which resizes the
        // window to its preferred size.
        setSize(new Dimension(400, 300));
        setLocationRelativeTo(null);
    }//GEN-END:initComponents

    /** Exit the Application */
    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
        System.exit(0);
    }//GEN-LAST:event_exitForm

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        Splash splash=new Splash();
        splash.pack();
        splash.setVisible(true);
        // Called after setVisible; the change itself runs later on the event dispatch thread.
        splash.setIndeterminate(true);
    }

    /**
     * Callable from any thread. The update is queued onto the event dispatch thread.
     */
    public void setProgress(int percentage) {
        // The bar keeps the default 0 to 100 range, so the value reads as a percentage; it is
        // applied on the event dispatch thread after this method returns.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                pbStatus.setValue(percentage);
            }
        });
    }
    
    public void setIndeterminate(final boolean state)
    {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                pbStatus.setIndeterminate(state);
            }
        });
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    /**
     * After construction it is changed only inside runnables queued on the event dispatch thread.
     */
    private javax.swing.JProgressBar pbStatus;
    private javax.swing.JLabel splashLogo;
    // End of variables declaration//GEN-END:variables

}
