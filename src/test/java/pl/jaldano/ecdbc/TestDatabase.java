package pl.jaldano.ecdbc;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import pl.jaldano.ecdbc.database.DerbyUpgrade;
import pl.jaldano.ecdbc.forms.hospital.HospitalModel;
import pl.jaldano.ecdbc.forms.patient.PatientID;
import pl.jaldano.ecdbc.forms.patient.PatientModel;
import pl.jaldano.ecdbc.forms.staff.StaffID;
import pl.jaldano.ecdbc.forms.staff.StaffModel;

/**
 * A temporary home folder with the program's settings and a Derby database made the way the
 * program's start makes it: Ecdbc.createDB, then DerbyUpgrade.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    /** Settings in a new temporary home folder; the database URL is set but nothing is created. */
    public static String settings() throws Exception {
        Path home = Files.createTempDirectory("ecdbc-home");
        System.setProperty("user.home", home.toString());
        File dir = Ecdbc.propertiesDirectory();
        dir.mkdirs();
        File file = new File(dir, "ecdbc.properties");
        file.createNewFile();
        EcdbcProperties.setPropertiesDir(dir);
        EcdbcProperties.setPropertiesFile(file);
        System.setProperty("derby.stream.error.file", dir + "/derby.log");
        String url = "jdbc:derby:" + home + "/db";
        EcdbcProperties.setProperty("dburl", url);
        // The data source keeps the URL it was made with: the next one takes this database's.
        Field instance = EcdbcDataSource.class.getDeclaredField("ecdbcDataSource");
        instance.setAccessible(true);
        instance.set(null, null);
        return url;
    }

    /** createDB and DerbyUpgrade on a new database, as at the program's first start. */
    public static String create() throws Exception {
        String url = settings();
        DriverManager.getConnection(url + ";create=true").close();
        createDB();
        new DerbyUpgrade().upgrade();
        return url;
    }

    /** As {@link #create()}, with the hospital "ABC" stored through the hospital form's model. */
    public static String createWithHospital() throws Exception {
        String url = create();
        HospitalModel hospital = new HospitalModel();
        hospital.setHospitalCode("ABC");
        hospital.setName("Test hospital");
        hospital.setCountryName("Poland");
        hospital.store();
        hospital.dispose();
        return url;
    }

    /**
     * A new database on the PostgreSQL server of ECDBC_TEST_PGURL (.ci/run starts one) with the
     * given scripts loaded as its administrator loads them, and the settings pointing at it.
     */
    public static String postgres(String... scripts) throws Exception {
        String server = System.getenv("ECDBC_TEST_PGURL");
        String name = "ecdbc_" + System.nanoTime();
        try (Connection conn = DriverManager.getConnection(server + "postgres?user=postgres")) {
            conn.createStatement().execute("create database " + name);
        }
        settings();
        String url = server + name + "?user=postgres";
        EcdbcProperties.setProperty("dbdriver", "org.postgresql.Driver");
        EcdbcProperties.setProperty("dburl", url);
        for (String script : scripts)
            run(url, script);
        return url;
    }

    /** Runs a script of database/sql as one batch, split by the program's SQLScanner. */
    public static void run(String url, String script) throws Exception {
        try (Connection conn = DriverManager.getConnection(url); Statement st = conn.createStatement()) {
            for (String sql : SQLScanner.scan(new BufferedReader(new InputStreamReader(
                    TestDatabase.class.getResourceAsStream("/pl/jaldano/ecdbc/database/sql/" + script),
                    StandardCharsets.UTF_8))))
                st.addBatch(sql);
            st.executeBatch();
        }
    }

    /** The first column of the first row of a query with parameters, on the program's data source. */
    public static String value(String sql, Object... params) throws Exception {
        try (Connection conn = EcdbcDataSource.getInstance().getConnection();
                PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                st.setObject(i + 1, params[i]);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** An insert, update or delete with parameters, on the program's data source. */
    public static void update(String sql, Object... params) throws Exception {
        try (Connection conn = EcdbcDataSource.getInstance().getConnection();
                PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                st.setObject(i + 1, params[i]);
            st.executeUpdate();
        }
    }

    /** The highest number of a table's identity column, i.e. the row that was stored last. */
    public static int last(String column, String table) throws Exception {
        return Integer.parseInt(value("select max(" + column + ") from " + table));
    }

    /** A person of hospital "ABC" stored as the staff form stores one. */
    public static StaffID staff(String code, String role) throws Exception {
        StaffID id = new StaffID();
        id.setHospitalCode("ABC");
        id.setStaffCode(code);
        StaffModel model = new StaffModel();
        model.setStaffID(id);
        model.setLastName("Last " + code);
        model.setFirstName("First");
        model.setStaffRoleName(role);
        model.store();
        model.dispose();
        return id;
    }

    /** A patient of hospital "ABC" stored through the patient model; local id and death may be null. */
    public static PatientID patient(String lastName, String localId, String birth, String death) throws Exception {
        PatientModel model = new PatientModel();
        model.setLastName(lastName);
        model.setFirstName("First");
        model.setGenderName("Female");
        model.setPatientLocalId(localId);
        model.setDateOfBirth(Date.valueOf(birth));
        model.setDateOfDeath(death == null ? null : Date.valueOf(death));
        model.store();
        model.dispose();
        return new PatientID("ABC", TestDatabase.last("patient_no", "patient"));
    }

    /** Runs Ecdbc's private createDB on an instance whose constructor (the whole start) is not run. */
    static void createDB() throws Exception {
        @SuppressWarnings("restriction")
        Constructor<?> bare = sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(Ecdbc.class, Object.class.getDeclaredConstructor());
        Object ecdbc = bare.newInstance();
        Method createDB = Ecdbc.class.getDeclaredMethod("createDB");
        createDB.setAccessible(true);
        createDB.invoke(ecdbc);
    }
}
