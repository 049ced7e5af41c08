/*
 * Highlights components by swapping in highlight colours and setting a tooltip. It records each
 * component's original colours in two maps so that unHighLight can put them back. The no-argument
 * constructor takes the look-and-feel text-selection colours from UIManager.
 */
package pl.jaldano.ecdbc.forms;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class FieldHighLighter
/*
 * Class for highlighting (and clearing higlights) of specified components.
 * Works only with components extending JComponent class
 */
{

    Color background;
    Color foreground;
    /**
     * Holds the original background of each currently highlighted component. An entry is removed
     * when the component is unhighlighted.
     */
    HashMap<JComponent, Color> fieldBackgrounds;
    HashMap<JComponent, Color> fieldForegrounds;

    public FieldHighLighter() {
        this.background=UIManager.getDefaults().getColor("textHighlight");
        this.foreground=UIManager.getDefaults().getColor("textHighlightText");
        fieldBackgrounds = new HashMap<JComponent, Color>();
        fieldForegrounds = new HashMap<JComponent, Color>();
    }

    public FieldHighLighter(Color foreground, Color background) {
        this.background=background;
        this.foreground=foreground;
        fieldBackgrounds = new HashMap<JComponent, Color>();
        fieldForegrounds = new HashMap<JComponent, Color>();
    }


    public void highLight(JComponent jComponent)
    {
        // Uses the default tooltip "required field".
        highLight(jComponent, "required field");
    }

    public void highLight(JComponent jComponent, String message)
    {
        // Only the first highlight records colours. A repeat would otherwise store the highlight
        // colour as the original.
        if (!(fieldBackgrounds.containsKey(jComponent))) {
            fieldBackgrounds.put(jComponent, jComponent.getBackground());
        }
        if (!(fieldForegrounds.containsKey(jComponent))) {
            fieldForegrounds.put(jComponent, jComponent.getForeground());
        }
        jComponent.setBackground(background);
        jComponent.setForeground(foreground);
        jComponent.setToolTipText(message);
    }

    public void unHighLight(JComponent jComponent)
    {
        // For a component that was never highlighted nothing happens, including its tooltip.
        if (fieldBackgrounds.containsKey(jComponent)) {
            jComponent.setBackground(fieldBackgrounds.get(jComponent));
            fieldBackgrounds.remove(jComponent);
            jComponent.setToolTipText(null);
        }
        if (fieldForegrounds.containsKey(jComponent)) {
            jComponent.setForeground(fieldForegrounds.get(jComponent));
            fieldForegrounds.remove(jComponent);
            jComponent.setToolTipText(null);
        }
    }
}
