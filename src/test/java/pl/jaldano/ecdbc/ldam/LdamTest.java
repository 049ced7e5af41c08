package pl.jaldano.ecdbc.ldam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

import pl.jaldano.ecdbc.TestDatabase;

/**
 * The Windows path of Tools > Open LDAM up to the point where the system opens the file: the
 * LDAM folder is set up and the data export is written.
 */
class LdamTest {

    @Test
    void setupCopiesTheLdamFileAndTheExportHoldsTheCsvTables() throws Exception {
        TestDatabase.createWithHospital();
        System.setProperty("os.name", "Windows 10");
        assertTrue(OSSupport.check());
        Settings settings = new Settings();

        new Setup().run();
        assertTrue(settings.getLdamDir().isDirectory());
        assertEquals(-1, Files.mismatch(settings.getLdamSource().toPath(), settings.getLdamFile().toPath()));

        Method exportData = Start.class.getDeclaredMethod("exportData");
        exportData.setAccessible(true);
        exportData.invoke(new Start());
        try (ZipFile zip = new ZipFile(settings.getLdamExport())) {
            String hospital = new String(zip.getInputStream(zip.getEntry("hospital.csv")).readAllBytes());
            assertTrue(hospital.contains("\n\"ABC\",\"Test hospital\","));
            assertNotNull(zip.getEntry("factor.csv"));
        }
    }
}
