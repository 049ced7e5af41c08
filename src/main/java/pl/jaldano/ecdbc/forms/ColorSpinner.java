/*
 * Integer spinner whose text editor is kept in step with the value both ways. A change event
 * copies the spinner value into the editor. Pressing Enter in the editor, or moving focus out of
 * it, parses the text back into an Integer and sets it as the value. For example, "12" becomes 12,
 * while "1.5" leaves the value unchanged, puts focus back in the field and selects its text for
 * retyping.
 */
package pl.jaldano.ecdbc.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

public class ColorSpinner extends JSpinner implements ActionListener, FocusListener
/*
 * Spinner component with an integer number display
 */
{
    public ColorSpinner() {init();}
    public ColorSpinner(SpinnerModel model) {super(model);init();}

    private void init()
    {
        ColorSpinnerEditor cse = new ColorSpinnerEditor();
        // The editor is also registered as a change listener so each new value is written into its
        // text.
        this.setEditor(cse);
        this.addChangeListener(cse);
        cse.addActionListener(this);
        cse.addFocusListener(this);
        // Fires a change event at once so the editor shows the initial value before any edit.
        this.fireStateChanged();
    }

    public void actionPerformed(ActionEvent e) {
        JTextField field = (JTextField)e.getSource();
        try {
            setValue(new Integer(field.getText()));
        } catch (NumberFormatException er) {
            field.requestFocusInWindow();
            field.selectAll();
        }
    }

    public void focusGained(FocusEvent fe) {
        // tu nic nie zamierzam robic
    }

    public void focusLost(FocusEvent fe) {
        JTextField field = (JTextField)fe.getSource();
        try {
            setValue(new Integer(field.getText()));
        } catch (NumberFormatException er) {
            // On a bad entry focus is pulled back, so the user stays in the field until the text
            // parses.
            field.requestFocusInWindow();
            field.selectAll();
        }
    }
}
