/*
 * Reads and writes procedure rows of operation_factor for one hospital code and operation number,
 * using a connection the caller supplies and these methods never commit or close. Priority 1 marks
 * the primary procedure and 2 any other. Running removePrimaryFlag before inserting a primary Proc
 * moves any earlier primary row to 2.
 */
package pl.jaldano.ecdbc.proc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProcDao {

	/**
	 * Row as read back by selectProcs: a code and a primary flag, without factor values.
	 */
	public static final class ProcRow {

		private final ProcDef.ProcCode code;
		private final boolean primary;

		public ProcRow(ProcDef.ProcCode code, boolean primary) {
			this.code = code;
			this.primary = primary;
		}

		public ProcDef.ProcCode code() {
			return code;
		}

		public boolean primary() {
			return primary;
		}
	}

	/**
	 * Removes the row for this procedure's code under the given hospital and operation; when no
	 * row matches, nothing changes and no error is raised.
	 */
	public void deleteProc(Proc proc, String hosp, int oper, Connection con) throws SQLException {
		var sql = "delete from operation_factor where factor_code = ?"
		+ " and hospital_code = ? and operation_no = " + oper;

		try (var st = con.prepareStatement(sql)) {
			st.setString(1, proc.code().get());
			st.setString(2, hosp);
			st.executeUpdate();
		}
	}

	public void insertProc(Proc proc, String hosp, int oper, Connection con) throws SQLException {
		// Primary is written as priority 1 and anything else as 2, the same encoding selectProcs
		// reads back.
		var sql = "insert into operation_factor(hospital_code, operation_no, factor_code, priority) values(" +
				"?, " + oper + ", " +  "?, " + (proc.primary() ? "1" : "2") + ")" ;

		try (var st = con.prepareStatement(sql)) {
			st.setString(1, hosp);
			st.setString(2, proc.code().get());
			st.executeUpdate();
		}
	}

	public void removePrimaryFlag(String hosp, int oper, Connection con) throws SQLException {
		var sql = "update operation_factor set priority = 2 " +
				  "where priority = 1 and hospital_code = ? and operation_no = " + oper;
		try (var st = con.prepareStatement(sql)) {
			st.setString(1, hosp);
			st.executeUpdate();
		}
	}

	/**
	 * The join keeps only factors of class 'procedure', sorted by lower-cased name, so row order
	 * matches the dictionary's order. Priority 1 becomes primary true and every other value false.
	 * An empty list comes back when nothing matches.
	 */
	public List<ProcRow> selectProcs(String hosp, int oper, Connection con) throws SQLException {
		final var sql = "select o.factor_code, o.priority from operation_factor o join factor f on o.factor_code = f.factor_code " +
				"where f.factor_class_name = 'procedure' and o.hospital_code = ? and o.operation_no = " + oper + " " +
				"order by lower(f.factor_name)";
		try (var st = con.prepareStatement(sql)) {
			st.setString(1, hosp);
			try (var rs = st.executeQuery()) {
				var result = new ArrayList<ProcRow>();
				while (rs.next()) {
					var code = new ProcDef.ProcCode(rs.getString("factor_code"));
					var primary = rs.getInt("priority") == 1;
					var x = new ProcRow(code, primary);
					result.add(x);
				}
				return result;
			}
		}
	}
}
