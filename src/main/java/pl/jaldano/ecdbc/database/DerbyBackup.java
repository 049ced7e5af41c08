package pl.jaldano.ecdbc.database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.EcdbcProperties;

/**
 * Makes Derby database backup in the directory of the properties file.
 */
public class DerbyBackup {
    private String backupName;

    /**
     * Default constructor.
     */
    public DerbyBackup() {
        backupName = null;
    }

    /**
     * Constructor with backup name.
     *
     * @param backupName Backup name
     */
    public DerbyBackup(String backupName) {
        this.backupName = backupName;
    }

    /**
     * Prepare backup path.
     *
     * @return Path of database backup.
     */
    private String getPath() {
        // Integer.valueOf throws NumberFormatException if backup_no is missing or not a number.
        String backupNo = EcdbcProperties.getProperty("backup_no");
        backupNo = String.valueOf(Integer.valueOf(backupNo) + 1);

        // The counter is stored before the backup runs, so a failed backup still uses up its
        // number. For example, backup_no 4 gives the suffix "-5", or "-5-upgrade" when the name is
        // "upgrade".
        EcdbcProperties.setProperty("backup_no", backupNo);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        // Derby writes the backup into this directory, next to the properties file.
        String path = EcdbcProperties.getPropertiesFile().getParent() + "/backup-" + dateFormat.format(date) + "-" + backupNo;
        if (backupName != null) {
            path += "-" + backupName;
        }
        return path;
    }

    /**
     * Perform backup in the directory of the properties file.
     *
     * @throws SQLException
     */
    public void execute() throws SQLException {
        try (Connection conn = EcdbcDataSource.getInstance().getConnection();
                CallableStatement cs = conn.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) {
            cs.setString(1, this.getPath());
            cs.execute();
        }
    }
}
