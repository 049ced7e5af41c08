/*
 * Renders a blank printable form from the form.html template with JDynamiTe and prints it. The
 * constructor fills the lbl_ variables from the language bundle, gives each repeated section one
 * entry of blank lines, sets the fld_ and val_ variables to dotted lines, parses the template and
 * loads the resulting HTML into a JEditorPane. print shows the printer dialog and, only if the
 * user confirms, prints that pane as a single page through the inner Printable.
 */
package pl.jaldano.ecdbc.print;

import cb.jdynamite.JDynamiTe;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JEditorPane;

import pl.jaldano.ecdbc.L10n;

public class EmptyFormPrinter {


    private class MyPrintable implements Printable {

        private boolean setupDone_; // false until the pane has been sized to the page

        @Override
        public int print(Graphics g, PageFormat pf, int pageIndex) {
            // The printing system may call print more than once, so the pane is sized only on the
            // first call.
            if (!setupDone_) {
                // size the editor pane to the printable area of the page:
                pe_.setSize(new Dimension((int) pf.getImageableWidth(),
                        (int) pf.getImageableHeight()));
                setupDone_ = true;
            }
            // Only page 0 exists, so content taller than one printable area is cut off.
            if (pageIndex > 0) {
                return NO_SUCH_PAGE;
            }
            Graphics2D g2 = (Graphics2D) g;
            // Moves the origin to the printable area so that painting starts inside the page
            // margins.
            g2.translate(pf.getImageableX(), pf.getImageableY());

            pe_.paint(g2);
            return PAGE_EXISTS;
        }
    }

    public EmptyFormPrinter() throws IOException{

        JDynamiTe dynamite = new JDynamiTe();

        dynamite.setInput(getClass().getResourceAsStream("/pl/jaldano/ecdbc/print/form.html"));
        
        setLabels(dynamite);
        // Two line breaks, which leave writing room in each repeated row.
        String emptySpace = "<br></br><br></br>";
        String[] items = {"diagnose", "nca", "complication", "procedure", "gprf"};
        for (int i = 0; i < items.length; i++){
            dynamite.setVariable("val_" + items[i], emptySpace);
            // Each rep_ block gets one instance that uses the blank-line value current at this
            // moment, before fillDots later changes the val_ variables.
            dynamite.parseDynElem("rep_" + items[i] + "s");
        }

        dynamite.setVariable("fld_comment", emptySpace);

        fillDots(dynamite);

        dynamite.parse();

        pe_ = new JEditorPane();

        pe_.setContentType("text/html");
        pe_.setText(dynamite.toString());        
    }

    /**
     * Field initializers run before the constructor body, so resource is ready when setLabels is
     * called even though it is declared below the constructor.
     */
    private Preferences preferences = Preferences.userNodeForPackage(getClass());
    private ResourceBundle resource = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang");
    
    /**
     * Ten dots joined by pairs of non-breaking spaces, which keeps the dotted line from wrapping.
     */
    private static final String dots = ".&nbsp;&nbsp;.&nbsp;&nbsp;.&nbsp;&nbsp;" +
                                        ".&nbsp;&nbsp;.&nbsp;&nbsp;.&nbsp;&nbsp;" +
                                        ".&nbsp;&nbsp;.&nbsp;&nbsp;.&nbsp;&nbsp;" +
                                        ".&nbsp;&nbsp;";

    private JEditorPane pe_;

    void setLabels(JDynamiTe dynamite){
        String key;
        Enumeration keys = dynamite.getVariableKeys();

        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            if (key.startsWith("lbl_")){
                    // Strips the four-character lbl_ prefix, so lbl_procedure reads the bundle key
                    // procedure; a missing key makes getString throw MissingResourceException.
                    String resourceKey = key.substring(4);
                    dynamite.setVariable(key, resource.getString(resourceKey));
            }
        }
    }

    void fillDots(JDynamiTe dynamite){

        String key;
        Enumeration keys = dynamite.getVariableKeys();

        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            if (key.startsWith("fld_") || key.startsWith("val_"))
                dynamite.setVariable(key, dots);
        }
    }

    public void print() {
        try {
            PrinterJob printJob = PrinterJob.getPrinterJob();
            printJob.setPrintable(new MyPrintable());
            // Cancelling the dialog prints nothing.
            if (printJob.printDialog()) {
                printJob.print();
            }
        } catch (PrinterException e) {
            // Wraps the checked PrinterException so that callers do not have to declare it.
            throw new RuntimeException(e);
        }
    }
}
