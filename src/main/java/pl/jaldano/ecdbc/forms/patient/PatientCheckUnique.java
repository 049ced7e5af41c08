package pl.jaldano.ecdbc.forms.patient;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pl.jaldano.ecdbc.EcdbcDataSource;

/**
 * Sprawdza unikalnoœæ danych pacjenta. 
 *
 */
public class PatientCheckUnique {
    
    /** sql szukaj pacjenta po nazwie */
    String sqlPatientName = "select count(*) from patient where first_name = ? and last_name = ?";
    /** sql szukaj pacjenta po nr w lokalnej przychodni */
    String sqlPatientLocalID = "select count(*) from patient where patient_local_id = ?";
    /** sql pomijaj dane pacjenta o podanym id */
    String sqlPatientIDCondition = " and hospital_code = ? and patient_no <> ?";
    

    /**
     * Sprawdza czy pacjent o podanym id ma unikalne imiê i nazwisko
     * @param first_name imiê pacjenta
     * @param last_name nazwisko pacjenta
     * @param patientID id pacjenta
     * @return true - pacjent ma unikalne imiê i nazwisko,
     * false - inny pacjent o takim imieniu i nazwisku ju¿ istnieje w bazie
     */
    public boolean isPatientNameUnique(String first_name, String last_name, PatientID patientID) {
        boolean result = true;
        String sql = sqlPatientName;
        // With a patientID the extra condition leaves out that patient's own row, so editing a
        // patient does not count its current name against itself. With null, as for a new patient,
        // every row counts.
        if (patientID != null) {
            sql = sql + sqlPatientIDCondition;
        }
        Connection conn = EcdbcDataSource.getInstance().getConnection();
        try (conn) {
            PreparedStatement stat = conn.prepareStatement(sql);
            stat.setString(1, first_name);
            stat.setString(2, last_name);
            // Indexes 3 and 4 come after the two name placeholders and follow the appended
            // condition's order: hospital code first, then patient number.
            if (patientID != null) {
                stat.setString(3, patientID.getHospitalCode());
                stat.setInt(4, patientID.getPatientNo());
            }
            ResultSet rs = stat.executeQuery();
            rs.next();
            // count(*) returns exactly one row. Any count above zero means another patient already
            // has this name.
            if (rs.getInt(1) > 0) result = false;
        }
        catch(SQLException ex) {
            // On SQLException the result is false, so a query that fails lets no duplicate name
            // pass.
            result = false;
            ex.printStackTrace();
        }
        return result;
    }
    

    /**
     * Sprawdza czy pacjent o podanym id ma unikalny identyfikator w lokalnej przychodni
     * @param patient_local_id lokalny identyfikator pacjenta
     * @param patientID id pacjenta
     * @return true - pacjent ma unikalny identyfikator,
     * false - inny pacjent o takim identyfikatorze ju¿ istnieje w bazie
     */
    public boolean isPatientLocalIDUnique(String patient_local_id, PatientID patientID) {
        boolean result = true;
        String sql = sqlPatientLocalID;
        if (patientID != null) {
            sql = sql + sqlPatientIDCondition;
        }
        Connection conn = EcdbcDataSource.getInstance().getConnection();
        try (conn) {
            PreparedStatement stat = conn.prepareStatement(sql);
            stat.setString(1, patient_local_id);
            // The local-id query has only one placeholder, so the condition's values go to indexes
            // 2 and 3 here.
            if (patientID != null) {
                stat.setString(2, patientID.getHospitalCode());
                stat.setInt(3, patientID.getPatientNo());
            }
            ResultSet rs = stat.executeQuery();
            rs.next();
            if (rs.getInt(1) > 0) result = false;
        }
        catch(SQLException ex) {
            result = false;
            ex.printStackTrace();
        }
        return result;
    }
}
