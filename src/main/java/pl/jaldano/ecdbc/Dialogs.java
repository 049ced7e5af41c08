/*
 * Shows a modal question with the given answers as buttons, the last answer being the default. The
 * chosen answer's index is returned, or -1 if the dialog is closed without choosing.
 */
package pl.jaldano.ecdbc;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Dialogs {
	public static int question(Frame owner, String text, String[] answers) {
        JOptionPane pane = new JOptionPane(
                text,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.YES_NO_OPTION, 
                null, 
                answers, 
                answers[answers.length-1]);

        JDialog dialog = pane.createDialog(owner, "");
        dialog.setVisible(true);

        Object selectedValue = pane.getValue();
        for (int i = 0; i < answers.length; i++) {
        	if (answers[i].equals(selectedValue))
        		return i;
        }
        
        return -1;
	}
}
