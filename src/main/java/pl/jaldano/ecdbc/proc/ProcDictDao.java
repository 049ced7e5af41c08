/*
 * Loads the procedure dictionary from the factor tables. selectProcDefs builds one ProcDef per
 * procedure row, ordered by lower-cased name. selectProcVerMap collects, for each procedure code,
 * the data versions that list it. Both use plain statements with a fetch size of 100 and return
 * new mutable collections.
 */
package pl.jaldano.ecdbc.proc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProcDictDao {

	List<ProcDef> selectProcDefs(Connection con) throws SQLException {
		final var sql = "select factor_code, factor_group_name, factor_name, factor_desc " +
		    "from factor " +
		    "where factor_class_name = 'procedure' " +
		    "order by lower(factor_name)";

		try (var st = con.createStatement()) {
			st.setFetchSize(100);
			try (ResultSet rs = st.executeQuery(sql)) {
				var result = new ArrayList<ProcDef>();
				while (rs.next()) {
					// A row with a null group or name makes the ProcDef constructor throw, which
					// ends the whole load.
					var x = new ProcDef(
							rs.getString("factor_code"),
							rs.getString("factor_group_name"),
							rs.getString("factor_name"),
							rs.getString("factor_desc"));
					result.add(x);
				}
				return result;
			}
		}
	}

	Map<ProcDef.ProcCode, Set<String>> selectProcVerMap(Connection con) throws SQLException {
		final var sql = "select v.factor_code, v.data_version " + 
						"from factor f join factor_data_version v on f.factor_code = v.factor_code " +
						"where factor_class_name = 'procedure'";
		
		try (var st = con.createStatement()) {
			st.setFetchSize(100);
			try (ResultSet rs = st.executeQuery(sql)) {
				var result = new HashMap<ProcDef.ProcCode, Set<String>>();
				while (rs.next()) {
					var c = rs.getString("factor_code");
					var v = rs.getString("data_version");				

					// Repeated versions for one code collapse in the set. Codes with no version
					// row never appear as keys.
					result.computeIfAbsent(new ProcDef.ProcCode(c), x -> new HashSet<>()).add(v);
				}
				return result;
			}
		}
	}
}
