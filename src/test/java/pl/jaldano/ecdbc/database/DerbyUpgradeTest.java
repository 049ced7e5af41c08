/*
 * Tests DerbyUpgrade on embedded Derby databases in temporary homes. A new database must end at
 * version s09 with exactly one backup file, and a repeat upgrade must add none. A database built
 * by scripts up to an earlier version must be raised to s09 with its rows kept.
 */
package pl.jaldano.ecdbc.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import pl.jaldano.ecdbc.EcdbcProperties;
import pl.jaldano.ecdbc.TestDatabase;

class DerbyUpgradeTest {

    @Test
    void firstStartCreatesAndUpgradesToTheLastVersionWithOneBackup() throws Exception {
        String url = TestDatabase.create();
        assertEquals("s09", version(url));
        // Backups are counted by their backup- prefix in the properties folder.
        File[] backups = EcdbcProperties.getPropertiesDir().listFiles((d, n) -> n.startsWith("backup-"));
        assertEquals(1, backups.length);

        // A second start finds everything in place: no script, no backup.
        new DerbyUpgrade().upgrade();
        assertEquals(1, EcdbcProperties.getPropertiesDir().listFiles((d, n) -> n.startsWith("backup-")).length);
    }

    @Test
    void databaseAtAnEarlierVersionIsUpgradedWithItsDataKept() throws Exception {
        // Only the settings are made, and the database is created empty, so that the listed
        // scripts rather than createDB build the schema.
        String url = TestDatabase.settings();
        DriverManager.getConnection(url + ";create=true").close();
        // The base schema plus the chain up to s04, as an older program left it.
        for (String script : new String[] { "derby_struct.sql", "derby_dict.sql", "derby_patch_s00.sql",
                "derby_validation.sql", "derby_patch_s01.sql", "derby_patch_s02.sql", "derby_patch_s03.sql" })
            TestDatabase.run(url, script);
        try (Connection conn = DriverManager.getConnection(url); Statement st = conn.createStatement()) {
            // A row stored before the upgrade, read back afterwards to show that the patches keep
            // data.
            st.executeUpdate("insert into patient (hospital_code, last_name, first_name) values ('ABC', 'Old', 'Patient')");
        }
        // After the s03 patch the stored version reads s04, the point from which the upgrade must
        // start.
        assertEquals("s04", version(url));

        new DerbyUpgrade().upgrade();

        assertEquals("s09", version(url));
        try (Connection conn = DriverManager.getConnection(url); Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("select last_name from patient")) {
            rs.next();
            assertEquals("Old", rs.getString(1));
        }
    }

    /**
     * Reads struct_version from dbinfo on a separate connection; rs.next is not checked, so the
     * row must exist.
     */
    private static String version(String url) throws Exception {
        try (Connection conn = DriverManager.getConnection(url); Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("select value from dbinfo where property_name = 'struct_version'")) {
            rs.next();
            return rs.getString(1);
        }
    }
}
