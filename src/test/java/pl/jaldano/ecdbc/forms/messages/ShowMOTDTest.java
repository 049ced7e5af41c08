/*
 * Checks the message-of-the-day lookup against a local HTTP server that answers 404 for the
 * hospital page and 200 with a small page for any other path. The test points ShowMOTD at that
 * server and starts it over a new frame. It then polls the open windows until a message dialog
 * shows, and compares the recorded request paths.
 */
package pl.jaldano.ecdbc.forms.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import pl.jaldano.ecdbc.TestDatabase;

/**
 * The message of the day is asked for in the order hospital, program version, common page, and
 * the first page that answers is shown over the main window.
 */
class ShowMOTDTest {

    @Test
    void firstPageThatAnswersIsShown() throws Exception {
        TestDatabase.createWithHospital();
        List<String> asked = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String page = exchange.getRequestURI().getPath();
            asked.add(page);
            byte[] body = "<html><body>Version news</body></html>".getBytes(StandardCharsets.UTF_8);
            // Only the hospital page of ABC is missing, so the version page should be the first to
            // answer.
            boolean found = !page.equals("/ABC.html");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ShowMOTD motd = new ShowMOTD();
            motd.urlBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            JFrame frame = new JFrame();
            motd.setFrame(frame);
            motd.start();
            MessageOfTheDay dialog = null;
            // The dialog appears some time after start, so this polls up to 100 times at 100 ms
            // each, about ten seconds in all.
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(100);
                dialog = (MessageOfTheDay) Arrays.stream(Window.getWindows())
                        .filter(w -> w instanceof MessageOfTheDay && w.isShowing()).findFirst().orElse(null);
            }
            assertTrue(dialog != null, "no message dialog shown");
            // The dialog loads the chosen page again; the common page is never asked for.
            assertEquals(List.of("/ABC.html", "/" + motd.programVersion + ".html"), asked.subList(0, 2));
            assertFalse(asked.contains("/motd.html"));
            dialog.dispose();
            frame.dispose();
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
