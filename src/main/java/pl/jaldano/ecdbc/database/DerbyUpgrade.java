/*
 * Brings a Derby database's structure up to REQ_VER on one connection with auto-commit off. It
 * first creates the dbinfo table with the s00 script, or the validation table with its own script,
 * when a select on that table fails. It then reads struct_version from dbinfo and builds an
 * UpgradePath to REQ_VER from it. The patches that path yields are run in order through patch().
 * Before the first script of any kind runs, patch() takes one database backup per instance.
 */
package pl.jaldano.ecdbc.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.SQLScanner;

public class DerbyUpgrade implements DatabaseUpgrade {
    /**
     * Each entry moves struct_version from verPre to verPost, forming the chain s01→s02→…→s08→s09.
     * From stored version s05, the chain to s09 runs through the s05, s06, s07 and s08 scripts.
     */
    private static final List<Patch> PATCHES = List.of(
          new Patch("derby_patch_s01.sql", "s01", "s02"),
          new Patch("derby_patch_s02.sql", "s02", "s03"),
          new Patch("derby_patch_s03.sql", "s03", "s04"),
          new Patch("derby_patch_s04.sql", "s04", "s05"),
          new Patch("derby_patch_s05.sql", "s05", "s06"),
          new Patch("derby_patch_s06.sql", "s06", "s07"),
          new Patch("derby_patch_s07.sql", "s07", "s08"),
          new Patch("derby_patch_s08.sql", "s08", "s09"));
    /**
     * Equals verPost of the last entry in PATCHES, so the chain ends exactly at this target.
     */
    private static final String REQ_VER = "s09";

    /**
     * Set before the backup runs, so later patches never back up again, even if that backup threw.
     */
    private boolean backup = false;

    @Override
    public void upgrade() {
        String sqlCheckDBInfoTable = "select * from dbinfo";
        String sqlCheckValidationTable = "select * from validation";
        String sqlCheckStructVersion = "select value from dbinfo where property_name = 'struct_version'";

        try (Connection conn = EcdbcDataSource.getInstance().getConnection()) {
            // With auto-commit off, every script and the version read end only at the explicit
            // commits in patch() and below.
            conn.setAutoCommit(false);

            // Any SQLException from this probe is taken to mean dbinfo is absent and sends control
            // to the s00 script.
            try (Statement stat = conn.createStatement()) {
                stat.execute(sqlCheckDBInfoTable);
            }
            catch (SQLException e) {
                try {
                    patch("derby_patch_s00.sql", conn);
                }
                catch (SQLException ex) {
                    EcdbcMsg.criticalError("DU_66", EcdbcMsg.getSQLExceptionMessages(ex));
                }
                catch (IOException ex) {
                    EcdbcMsg.criticalError("DU_69", ex.getMessage());
                }
            }

            try (Statement stat = conn.createStatement()) {
                stat.execute(sqlCheckValidationTable);
            }
            catch (SQLException e) {
                try {
                    patch("derby_validation.sql", conn);
                }
                catch (SQLException ex) {
                    EcdbcMsg.criticalError("DU_79", EcdbcMsg.getSQLExceptionMessages(ex));
                }
                catch (IOException ex) {
                    EcdbcMsg.criticalError("DU_81", ex.getMessage());
                }
            }

            final String version;
            try (Statement stat = conn.createStatement(); ResultSet rs = stat.executeQuery(sqlCheckStructVersion)) {
                // Only the first row is read; the query matches rows by property_name
                // 'struct_version'.
                rs.next();
                version = rs.getString("value");
                // Ends the read transaction before patching starts.
                conn.commit();
            }

            UpgradePath upgradePath = new UpgradePath(version, REQ_VER, PATCHES);
            if (upgradePath.isValid()) {
                System.err.println("Upgrade from version " + version);
                System.err.println(upgradePath.asValid());
                // Each patch is loaded, batched and committed separately, in the order patchSeq
                // returns them.
                for (Patch p : upgradePath.asValid().patchSeq()) {
                    try {
                        patch(p.name, conn);
                    } catch (SQLException ex) {
                        EcdbcMsg.criticalError("Failed to apply db patch: " + p.name, EcdbcMsg.getSQLExceptionMessages(ex));
                    } catch (IOException ex) {
                        EcdbcMsg.criticalError("Failed to read db patch: " + p.name, ex.getMessage());
                    }
                }
            } else {
                // Names of the patches from incompletePatchSeq, joined with ", ", go into the
                // error text after the stored version.
                final String seq = upgradePath.asInvalid().incompletePatchSeq().stream().map(x -> x.name).collect(Collectors.joining(", "));
                EcdbcMsg.criticalError("No valid db upgrade path ", version + " -> " + seq);
            }
        }
        catch (SQLException e) {
            // Reached by SQL failures outside the per-script handlers, such as getting the
            // connection or reading the version.
            EcdbcMsg.nonCriticalError("DU_110", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }

    /**
     * Loads the named script from the classpath under /pl/jaldano/ecdbc/database/sql/ as UTF-8.
     * SQLScanner splits it into statements, which run as one batch and are then committed.
     */
    private void patch(String patchName, Connection conn) throws SQLException, IOException {
        if (!backup) {
            backup = true;
            // DerbyBackup writes beside the properties file with "-upgrade" appended to the backup
            // name.
            new DerbyBackup("upgrade").execute();
        }
        try (Statement stat = conn.createStatement()) {
            ArrayList<String> sql = new ArrayList<>();
            sql.addAll(SQLScanner.scan(new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/pl/jaldano/ecdbc/database/sql/" + patchName), "UTF-8"))));

            for (String sqlStat : sql) {
                stat.addBatch(sqlStat);
            }
            stat.executeBatch();
        }
        // Reached only when the whole batch succeeded; an exception from executeBatch skips this
        // commit.
        conn.commit();
    }
}
