/*
 * Renders the printer's inner printable onto a white image the size of a default page. It checks
 * that the printable yields exactly one page and that the page has marks on it. The printable is
 * built by reflection because its class is nested in EmptyFormPrinter.
 */
package pl.jaldano.ecdbc.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.lang.reflect.Constructor;

import org.junit.jupiter.api.Test;

/**
 * The filled template is rendered by the printer's printable on one page, as the print dialog's
 * job renders it.
 */
class EmptyFormPrinterTest {

    @Test
    void formIsRenderedOnOnePage() throws Exception {
        EmptyFormPrinter printer = new EmptyFormPrinter();
        Class<?> type = Class.forName(EmptyFormPrinter.class.getName() + "$MyPrintable");
        // The constructor takes the enclosing printer as its only argument.
        Constructor<?> make = type.getDeclaredConstructor(EmptyFormPrinter.class);
        make.setAccessible(true);
        Printable printable = (Printable) make.newInstance(printer);
        PageFormat page = new PageFormat();
        BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // With a white background, only pixels that the form draws can count as dark.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());

        assertEquals(Printable.PAGE_EXISTS, printable.print(g, page, 0));
        assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, page, 1));

        int dark = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) & 0xff) < 128)
                    dark++;
        assertTrue(dark > 1000, "the form left the page blank");
    }
}
