/*
 * Tests installing a custom translation end to end. Settings point at a new temporary home; a zip
 * lacking one bundle must be refused and leave no custom language, and a zip with both must be
 * accepted, selected, and then serve its texts through L10n.
 */
package pl.jaldano.ecdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Language > Set custom translation: the zip is installed only when it holds both bundles, and
 * the custom language then gives the program its texts.
 */
class LangSettingsTest {

    @Test
    void aZipWithBothBundlesIsInstalledAndOneLackingABundleIsRefused() throws Exception {
        TestDatabase.settings();
        LangSettings settings = LangSettings.createAndInit(Ecdbc.propertiesDirectory().getName(),
                L10n.getBundle("pl.jaldano.ecdbc.MainProperties"));
        Path dir = Files.createTempDirectory("lang");

        // The zip holds only the UI bundle, so the install fails and no custom language is
        // recorded.
        assertFalse(settings.installCustomLang(zip(dir.resolve("bad.zip"), "ecdbclang.properties")));
        assertNull(settings.getCustomLang());

        assertTrue(settings.installCustomLang(
                zip(dir.resolve("good.zip"), "ecdbclang.properties", "dictionaries.properties")));
        // As the Language menu does after the install.
        settings.setSelectedLang(settings.getCustomLang());
        assertTrue(settings.isSelected(settings.getCustomLang()));
        // Both entries in the zip carry the same two lines, so the UI lookup and the dictionary
        // lookup each find their XX text.
        assertEquals("XX File", L10n.getUiString("MainMenu.File"));
        assertEquals("XX Male", L10n.getDictString("Male"));
    }

    /**
     * Writes a zip at the given path with one entry per name, each holding the same two
     * properties; getBytes uses the platform charset, which is enough for these ASCII lines.
     */
    private static File zip(Path file, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write("MainMenu.File=XX File\nMale=XX Male\n".getBytes());
            }
        }
        return file.toFile();
    }
}
