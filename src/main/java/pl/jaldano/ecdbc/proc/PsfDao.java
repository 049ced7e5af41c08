/*
 * Reads and writes rows of the operation_psf table, one row per chosen PSF value of a procedure in
 * an operation. Every method uses the caller's connection and leaves it open, so the writes join
 * whatever transaction the caller runs; statements and result sets are closed here.
 */
package pl.jaldano.ecdbc.proc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PsfDao {
    public void deletePsfsOfProc(String hosp, int oper, ProcDef.ProcCode procCode, Connection con) throws SQLException {
        final String sql = "delete from operation_psf where proc_code = ? and hospital_code = ? and operation_no = ?";
        try (final PreparedStatement st = con.prepareStatement(sql)) {
            st.setString(1, procCode.get());
            st.setString(2, hosp);
            st.setInt(3, oper);
            st.executeUpdate();
        }
    }

    public void insertPsfsOfProc(String hosp, int oper, ProcDef.ProcCode procCode, Collection<PsfVal> psfs, Connection con) throws SQLException {
        final String sql = "insert into operation_psf(hospital_code, operation_no, proc_code, psf_code, psf_choice) values(?, ?, ?, ?, ?)";
        try (final PreparedStatement st = con.prepareStatement(sql)) {
            // The first three parameters are bound once and stay set across executions; only the
            // PSF code and choice change per row.
            st.setString(1, hosp);
            st.setInt(2, oper);
            st.setString(3, procCode.get());
            for (PsfVal psf : psfs) {
                // Values without a choice write no row, and each value is its own executeUpdate
                // rather than a batch.
                if (psf.choice() != null) {
                    st.setString(4, psf.psf().get());
                    st.setString(5, psf.choice().get());
                    st.executeUpdate();
                }
            }
        }
    }

    public Map<ProcDef.ProcCode, List<PsfVal>> selectPsfsOfOper(String hosp, int oper, Connection con) throws SQLException {
        final String sql = "select proc_code, psf_code, psf_choice from operation_psf where hospital_code = ? and operation_no = ?";
        try (final PreparedStatement st = con.prepareStatement(sql)) {
            st.setString(1, hosp);
            st.setInt(2, oper);
            try (final ResultSet rs = st.executeQuery()) {
                HashMap<ProcDef.ProcCode, List<PsfVal>> result = new HashMap<>();
                while (rs.next()) {
                    ProcDef.ProcCode proc = new ProcDef.ProcCode(rs.getString("proc_code"));
                    PsfDef.PsfCode psf = new PsfDef.PsfCode(rs.getString("psf_code"));
                    PsfDef.PsfChoiceCode choice = new PsfDef.PsfChoiceCode(rs.getString("psf_choice"));
                    // Rows are grouped by procedure code in result order; a procedure with no rows
                    // has no key, which procsOfOper turns into an empty list via getOrDefault.
                    List<PsfVal> xs = result.computeIfAbsent(proc, x -> new ArrayList<>());
                    xs.add(new PsfVal(psf, choice));
                }
                return result;
            }
        }
    }
}
