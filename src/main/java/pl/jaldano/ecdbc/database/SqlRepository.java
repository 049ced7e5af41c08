/*
 * Reads and writes hospital, staff and patient records in an SQL database through JDBC, taking a
 * fresh connection from EcdbcDataSource for each public call and closing it when the call ends.
 * Reads build their select lists from property definitions and turn rows into domain objects;
 * patient rows go through a PatBuilder, which hands out one Pat at a time. A patient write runs as
 * one transaction in a fixed order: the patient row, its factor rows, each admission with its
 * operations, broken rules and participants, then the patient's reference columns. Factor
 * dictionaries are read once, when the repository is constructed, and looked up afterwards by
 * factorDict. SQLExceptions are logged here and turned into an empty Optional, -1 or no action, so
 * they never reach the caller.
 */
package pl.jaldano.ecdbc.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.domain.Adm;
import pl.jaldano.ecdbc.domain.Factor;
import pl.jaldano.ecdbc.domain.FactorDict;
import pl.jaldano.ecdbc.domain.Hosp;
import pl.jaldano.ecdbc.domain.Oper;
import pl.jaldano.ecdbc.domain.Pat;
import pl.jaldano.ecdbc.domain.PropDef;
import pl.jaldano.ecdbc.domain.PropDefs;
import pl.jaldano.ecdbc.domain.PropSet;
import pl.jaldano.ecdbc.domain.Staff;
import pl.jaldano.ecdbc.domain.def.AbstractCollPropDefCallableVisitor;
import pl.jaldano.ecdbc.domain.def.AbstractRefPropDefCallableVisitor;
import pl.jaldano.ecdbc.domain.def.AbstractSimplePropDefCallableVisitor;
import pl.jaldano.ecdbc.domain.def.DictRef;

/**
 * Functions to read and write data in the SQL database.
 * 
 */
@Repository
public final class SqlRepository implements pl.jaldano.ecdbc.domain.Repository {

	@Override
	public Optional<FactorDict> factorDict(String factorDictId) {
		// Gives empty for an unknown id, and also for any class that was not read because loading
		// failed.
		return Optional.ofNullable(knownFactorDicts.get(factorDictId));
	}

	/////////////////////////////////////////////////////////////////////
	// Initialisation
	/////////////////////////////////////////////////////////////////////

	private Connection getConnection() {
		// Every caller opens this connection in try-with-resources, so it is closed when the call
		// ends.
		return EcdbcDataSource.getInstance().getConnection();
	}

	/////////////////////////////////////////////////////////////////////
	// Known factor dictionaries, loaded once on creation and used thereafter
	/////////////////////////////////////////////////////////////////////

	private final Map<String, FactorDict> knownFactorDicts;

	{
		// Runs during construction, so the database must be reachable when the repository is
		// created; a failed read leaves only the dictionaries read before the failure.
		knownFactorDicts = readAllFactorDicts();
	}

	/**
	 * Groups factor rows by class name. For example, rows (A, x, X), (A, y, null) and (B, null, Z)
	 * give A -> [Factor(x, X), Factor(y, y)] and B -> an empty dictionary, because the class entry
	 * is created before the code is checked.
	 */
	Map<String, FactorDict> readAllFactorDicts() {

		HashMap<String, List<Factor>> dicts = new HashMap<>();
		String sql
				= "select factor_class_name, factor_code, factor_name"
				+ " from factor";

		try (Connection conn = getConnection();
				PreparedStatement st = conn.prepareStatement(sql);) {
			st.setFetchSize(100);
			try (ResultSet rs = st.executeQuery();) {
				while (rs.next()) {
					// The three reads below take the columns in the order of the select list.
					ResultSetReader row = new ResultSetReader(rs);
					Optional<String> maybeClassName = row.nextString();
					Optional<String> maybeCode = row.nextString();
					Optional<String> maybeName = row.nextString();

					maybeClassName.ifPresent(className -> {
						List<Factor> list = dicts.computeIfAbsent(className, (unused) -> new ArrayList<>());
						maybeCode.ifPresent(code -> {
							// When the name column is null, the code is used as the name.
							@SuppressWarnings("null") // can't be null -- @NonNull String
							String name = maybeName.orElse(code);
							Factor f = new Factor(code, name);
							list.add(f);
						});
					});
				}
			}

		} catch (SQLException ex) {
			// Logs the failure; the dictionaries gathered up to that point are still returned.
			Logger.getLogger(SqlRepository.class.getName()).log(Level.SEVERE, null, ex);
		}

		HashMap<String, FactorDict> result = new HashMap<>();
		for (Map.Entry<String, List<Factor>> e : dicts.entrySet()) {
			FactorDict d = new FactorDict(e.getValue());
			result.put(e.getKey(), d);
		}

		return result;
	}

	/**
	 * Returns the first row that has a non-null hospital code and skips rows without one; empty
	 * when there are no rows or the query fails.
	 */
	@Override
	public Optional<Hosp> hospital() {

		String sql
				= "select h.hospital_code, " + ORM.listOfPrefixedProps("h", Hosp.PROPS)
				+ " from hospital h";

		try (Connection conn = getConnection();
				PreparedStatement st = conn.prepareStatement(sql);) {
			st.setFetchSize(1);
			try (ResultSet rs = st.executeQuery();) {
				while (rs.next()) {
					ResultSetReader row = new ResultSetReader(rs);
					Optional<String> maybeCode = row.nextString();
					PropSet props = ORM.readSimpleProps(Hosp.PROPS, row);

					if (maybeCode.isPresent()) {
						return Optional.of(new Hosp(maybeCode.get(), props));
					}
				}
			}
		} catch (SQLException ex) {
			Logger.getLogger(SqlRepository.class.getName()).log(Level.SEVERE, null, ex);
		}

		return Optional.empty();
	}

	@Override
	public int countPats() {

		// -1 marks a failure, since count(*) is never negative.
		int count = -1;
		try (Connection conn = getConnection();
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("select count(*) from patient")) {
			// count(*) always yields exactly one row, so one next() is enough.
			rs.next();
			count = rs.getInt(1);

		} catch (SQLException ex) {
			Logger.getLogger(SqlRepository.class.getName()).log(Level.SEVERE, null, ex);
		}

		return count;
	}

	@Override
	public void forEachPat(Consumer<Pat> action) {

		try (Connection conn = getConnection()) {
			forEachPat(conn, action);
		} catch (SQLException ex) {
			Logger.getLogger(SqlRepository.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Takes the caller's connection and leaves it open. appendRow can hand back a finished Pat as
	 * rows arrive, and close() hands back the one still being built, so without the call after the
	 * loop the last patient would never reach action.
	 */
	void forEachPat(Connection conn, Consumer<Pat> action) throws SQLException {

		PatBuilder builder = new PatBuilder(Pat.PROPS, Adm.PROPS, Oper.PROPS);
		String sql = builder.getSelectPAOString();

		try (PreparedStatement st = conn.prepareStatement(sql)) {
			st.setFetchSize(1000);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					// action runs while the statement and result set are still open on conn.
					Optional<Pat> maybeP = builder.appendRow(rs);
					maybeP.ifPresent(action);
				}
			}
		}

		Optional<Pat> maybeP = builder.close();
		maybeP.ifPresent(action);
	}

	@Override
	public void forEachStaff(Consumer<Staff> action) {
		// Ordered by staff_code, so action sees staff in ascending code order.
		String sql
				= "select s.staff_code, " + ORM.listOfPrefixedProps("s", Staff.PROPS)
				+ " from staff s"
				+ " order by s.staff_code";

		try (Connection conn = getConnection();
				PreparedStatement st = conn.prepareStatement(sql);) {
			st.setFetchSize(100);
			try (ResultSet rs = st.executeQuery();) {
				while (rs.next()) {
					ResultSetReader row = new ResultSetReader(rs);
					Optional<String> maybeCode = row.nextString();
					PropSet props = ORM.readSimpleProps(Staff.PROPS, row);
					// Staff rows with a null code are skipped.
					if (maybeCode.isPresent()) {
						Staff x = new Staff(maybeCode.get(), props);
						action.accept(x);
					}
				}
			}
		} catch (SQLException ex) {
			Logger.getLogger(SqlRepository.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/////////////////////////////////////////////////////////////////////
	// write
	/////////////////////////////////////////////////////////////////////

	@Override
	public Optional<Staff> insertStaff(String hospCode, Staff x) {
		// insertCols, insertVals and appendProps all walk Staff.PROPS.simple() in the same order,
		// so after the two fixed parameters each placeholder gets its own property's value.
		String sql = "insert into staff (hospital_code, staff_code, "
				+ insertCols(Staff.PROPS) + ") values (?, ?, " + insertVals(Staff.PROPS) + ")";

		try (Connection conn = getConnection();
				PreparedStatement st = conn.prepareStatement(sql);) {
			PreparedStatementWriter wrap = new PreparedStatementWriter(st);
			wrap.appendString(hospCode);
			wrap.appendString(x.code());
			appendProps(Staff.PROPS, x.propData(), wrap);
			int count = st.executeUpdate();
			// Succeeds only when exactly one row was inserted.
			return (count == 1) ? Optional.of(x) : Optional.empty();

		} catch (SQLException ex) {
			Logger.getLogger(SqlRepository.class.getName()).log(Level.SEVERE, null, ex);
		}

		return Optional.empty();
	}

	/**
	 * Insert new Pat x, the Pat's sub-elements (diags, procs, adms, opers),
	 * and return Optional.of(x), or return Optional.empty() on failure.
	 *
	 * @param hospCode
	 * @param x
	 * @return
	 */
	@Override
	public Optional<Pat> insertPat(String hospCode, Pat x) {
		try (Connection conn = getConnection()) {
			// With auto-commit off, every insert for this patient belongs to one transaction,
			// which the finally block below ends.
			conn.setAutoCommit(false);

			boolean success = false;
			try {
				// If this throws, success stays false, the transaction is rolled back, and the
				// outer catch returns empty.
				success = insertPat(conn, hospCode, x);
			} finally {
				// A failed step, by count or by exception, undoes the rows stored before it.
				if (success) conn.commit(); else conn.rollback();
			}

			return success ? Optional.of(x) : Optional.empty();

		} catch (SQLException ex) {
			Logger.getLogger(SqlRepository.class.getName()).log(Level.SEVERE, null, ex);
		}

		return Optional.empty();
	}

	/**
	 * Restarts each identity column at its highest number + 1 (1 in an empty table). Derby and
	 * PostgreSQL (identity columns) both take this ALTER TABLE form. DDL takes no parameters: the
	 * number is the int read just before.
	 */
	@Override
	public void restartIdentities() {
		try (Connection conn = getConnection();
				Statement st = conn.createStatement()) {
			for (String table : List.of("patient", "admission", "operation")) {
				int max;
				try (ResultSet rs = st.executeQuery("select max(" + table + "_no) from " + table)) {
					rs.next();
					// max() over an empty table is SQL NULL, and getInt reads it as 0, which gives
					// a restart at 1.
					max = rs.getInt(1);
				}
				// For example, a largest patient_no of 41 gives "alter table patient alter column
				// patient_no restart with 42".
				st.executeUpdate("alter table " + table + " alter column " + table + "_no restart with " + (max + 1));
			}
		} catch (SQLException ex) {
			Logger.getLogger(SqlRepository.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * && stops at the first step that reports failure. The patient row is inserted without its
	 * reference columns, and updatePatRefs fills them in only after the factor, admission and
	 * operation rows are stored.
	 */
	private boolean insertPat(Connection conn, String hospCode, Pat x)
			throws SQLException {

		return insertPatProps(conn, hospCode, x)
				&& insertPatFactors(conn, hospCode, x)
				&& insertAdms(conn, hospCode, x.patNo(), x.admissions())
				&& updatePatRefs(conn, hospCode, x);
	}

	/**
	 * An empty list succeeds. Otherwise the loop stops at the first admission that fails.
	 */
	private boolean insertAdms(Connection conn, String hospCode,
			int patNo, List<Adm> xs)
			throws SQLException {

		for (Adm x : xs) {
			if (!insertAdm(conn, hospCode, patNo, x)) {
				return false;
			}
		}

		return true;
	}

	private boolean insertAdm(Connection conn, String hospCode,
			int patNo, Adm x) throws SQLException {

		// The admission row goes in before its operations, which are stored under x.admNo().
		return insertAdmProps(conn, hospCode, patNo, x)
				&& insertOpers(conn, hospCode, x.admNo(), x.operations());
	}

	private boolean insertOpers(Connection conn, String hospCode,
			int admNo, List<Oper> xs) throws SQLException {

		for (Oper x : xs) {
			if (!insertOper(conn, hospCode, admNo, x)) {
				return false;
			}
		}

		return true;
	}

	private boolean insertOper(Connection conn, String hospCode,
			int admNo, Oper x) throws SQLException {

		// The operation row goes in first; its factors, broken rules and participants then follow,
		// keyed by its operNo.
		return insertOperProps(conn, hospCode, admNo, x)
				&& insertOperFactors(conn, hospCode, x)
				&& insertBrokenRules(conn, hospCode, x.operNo(), x.brokenRules())
				&& insertParticipates(conn, hospCode, x.operNo(), x.participates());
	}

	private boolean insertBrokenRules(Connection conn, String hospCode,
			int operNo, List<Oper.BrokenRule> rules) throws SQLException {

		String sql = "insert into validation (hospital_code, operation_no, rule_name, ignored)"
				+ " values (?, ?, ?, ?)";

		try (PreparedStatement st = conn.prepareStatement(sql)) {
			// Parameters 1 and 2 stay bound across executions; only 3 and 4 change for each rule.
			st.setString(1, hospCode);
			st.setInt(2, operNo);

			for (Oper.BrokenRule r : rules) {
				st.setString(3, r.rule());
				// The ignored flag is stored as the string "t" or "f".
				st.setString(4, r.ignored() ? "t" : "f");

				if (st.executeUpdate() == 1) {
					continue; // to next BrokenRule
				}

				// Returning false instead of throwing still leads insertPat to roll back the whole
				// patient.
				return false; // failure
			}

			return true; // no more BrokenRules => success
		}
	}

	private boolean insertParticipates(Connection conn, String hospCode,
			int operNo, List<Oper.Participate> xs) throws SQLException {

		String sql = "insert into participates (hospital_code, operation_no, staff_code, staff_role_name)"
				+ " values (?, ?, ?, ?)";

		try (PreparedStatement st = conn.prepareStatement(sql)) {
			// Hospital and operation are bound once, and each participant then sets its staff code
			// and role.
			st.setString(1, hospCode);
			st.setInt(2, operNo);

			for (Oper.Participate x : xs) {
				st.setString(3, x.code());
				st.setString(4, x.role());

				if (st.executeUpdate() == 1) {
					continue; // to next Participates
				}

				return false; // failure
			}

			return true; // no more Participates => success
		}
	}

	private boolean insertPatProps(Connection conn, String hospCode,
			Pat x) throws SQLException {

		// Only the non-reference simple properties go into the insert; the reference ones are
		// written later by updatePatRefs.
		List<PropDef> ps = Pat.PROPS.simple().stream()
				.filter(p -> !isRef(p))
				.collect(Collectors.toList());

		String sql = "insert into patient (hospital_code, patient_no, "
				+ insertCols(ps) + ") values (?, ?, " + insertVals(ps) + ")";

		try (PreparedStatement st = conn.prepareStatement(sql)) {
			PreparedStatementWriter wrap = new PreparedStatementWriter(st);
			wrap.appendString(hospCode);
			// After the two key parameters, the property values follow in the order of ps,
			// matching insertCols(ps).
			wrap.appendInt(x.patNo());
			appendProps(ps, x.propData(), wrap);

			return (st.executeUpdate() == 1);
		}
	}

	private boolean updatePatRefs(Connection conn, String hospCode,
			Pat x) throws SQLException {

		List<PropDef> ps = Pat.PROPS.simple().stream()
				.filter(SqlRepository::isRef)
				.collect(Collectors.toList());

		// With reference ids a and b, updateCols gives "a=?, b=?". Because the set placeholders
		// come before the where placeholders, hospCode and patNo are appended after the
		// properties.
		String sql = "update patient set " + updateCols(ps)
				+ " where hospital_code = ? and patient_no = ?";

		try (PreparedStatement st = conn.prepareStatement(sql)) {

			PreparedStatementWriter wrap = new PreparedStatementWriter(st);
			appendProps(ps, x.propData(), wrap);
			wrap.appendString(hospCode);
			wrap.appendInt(x.patNo());

			return (st.executeUpdate() == 1);
		}
	}

	/**
	 * The visitor answers false for every property kind except visitRefInt.
	 */
	private static boolean isRef(PropDef p) {

		return p.accept(new AbstractRefPropDefCallableVisitor<Boolean>(false) {
			@Override
			public Boolean visitRefInt(PropDef p) {
				return true;
			}
		});
	}

	private boolean insertPatFactors(Connection conn, String hospCode,
			Pat x) throws SQLException {

		String sql = "insert into patient_factor (hospital_code, patient_no, factor_code, priority)"
				+ " values (?, ?, ?, ?)";

		try (PreparedStatement st = conn.prepareStatement(sql)) {
			// Hospital and patient number are bound once; insertFactorCodes sets the code and
			// priority for each row.
			st.setString(1, hospCode);
			st.setInt(2, x.patNo());

			return insertFactorCodes(st, Pat.PROPS, x.propData());
		}
	}

	private boolean insertAdmProps(Connection conn, String hospCode,
			int patNo, Adm x) throws SQLException {

		String sql = "insert into admission (hospital_code, patient_no, admission_no, "
				+ insertCols(Adm.PROPS) + ") values (?, ?, ?, " + insertVals(Adm.PROPS) + ")";

		try (PreparedStatement st = conn.prepareStatement(sql)) {
			PreparedStatementWriter wrap = new PreparedStatementWriter(st);
			wrap.appendString(hospCode);
			wrap.appendInt(patNo);
			wrap.appendInt(x.admNo());
			appendProps(Adm.PROPS, x.propData(), wrap);
			return (st.executeUpdate() == 1);
		}
	}

	private boolean insertOperProps(Connection conn, String hospCode,
			int admNo, Oper x) throws SQLException {

		String sql = "insert into operation (hospital_code, admission_no, operation_no, "
				+ insertCols(Oper.PROPS) + ") values (?, ?, ?, " + insertVals(Oper.PROPS) + ")";

		try (PreparedStatement st = conn.prepareStatement(sql)) {
			PreparedStatementWriter wrap = new PreparedStatementWriter(st);
			wrap.appendString(hospCode);
			wrap.appendInt(admNo);
			wrap.appendInt(x.operNo());
			appendProps(Oper.PROPS, x.propData(), wrap);
			return (st.executeUpdate() == 1);
		}
	}

	private boolean insertOperFactors(Connection conn, String hospCode,
			Oper x) throws SQLException {

		String sql = "insert into operation_factor (hospital_code, operation_no, factor_code, priority)"
				+ " values (?, ?, ?, ?)";

		try (PreparedStatement st = conn.prepareStatement(sql)) {
			st.setString(1, hospCode);
			st.setInt(2, x.operNo());

			return insertFactorCodes(st, Oper.PROPS, x.propData());
		}
	}

	/**
	 * Inserts one row per code for each collection property present in data. Diagnosis and
	 * procedure lists get priorities 1, 2, 3… by list position, and factor sets get a null
	 * priority. The visit methods return the SQLException instead of throwing it, and the loop
	 * below rethrows it. As a result, this method either returns true or throws, and a throw makes
	 * insertPat roll back.
	 */
	private boolean insertFactorCodes(final PreparedStatement st,
			PropDefs ps, final PropSet data) throws SQLException {

		AbstractCollPropDefCallableVisitor<SQLException> visitor
				= new AbstractCollPropDefCallableVisitor<SQLException>(null) {

				@Override
				public SQLException visitDiagList(PropDef p) {
					try {
						int i = 1;
						for (String code : data.getDiagList(p)) {
							st.setString(3, code);
							// For example, a diagnosis list [d1, d2] stores (d1, 1) and then (d2,
							// 2).
							st.setInt(4, i++);

							if (st.executeUpdate() == 1) {
								continue; // to next code in diaglist
							}

							return new SQLException("PreparedStatement.executeUpdate failed");
						}

						return null; // no more codes => success
					} catch (SQLException ex) {
						return ex;
					}
				}

				@Override
				public SQLException visitProcList(PropDef p) {
					try {
						int i = 1;
						for (String code : data.getProcList(p)) {
							st.setString(3, code);
							st.setInt(4, i++);

							if (st.executeUpdate() == 1) {
								continue; // to next code in proclist
							}

							return new SQLException("PreparedStatement.executeUpdate failed");
						}

						return null; // no more codes => success
					} catch (SQLException ex) {
						return ex;
					}
				}

				@Override
				public SQLException visitFactorSet(PropDef p) {
					try {
						// Set once before the loop, because every code in a factor set gets the
						// same null priority.
						st.setNull(4, Types.INTEGER);
						for (String code : data.getFactorSet(p)) {
							st.setString(3, code);

							if (st.executeUpdate() == 1) {
								continue; // to next code in factorset
							}

							return new SQLException("PreparedStatement.executeUpdate failed");
						}

						return null; // no more codes => success
					} catch (SQLException ex) {
						return ex;
					}
				}
			};

		// main body
		for (PropDef p : ps.collection()) {
			// A property absent from data adds no rows.
			if (!data.contains(p)) {
				continue;
			}

			SQLException ex = p.accept(visitor);
			if (ex != null) {
				throw ex;
			}
		}

		return true;
	}

	private String insertCols(List<PropDef> ps) {
		// For ids name and born this gives "name, born", and insertVals gives "?, ?" for the same
		// list, so the two line up position by position.
		return ps.stream().map(PropDef::id).collect(Collectors.joining(", "));
	}

	private String insertCols(PropDefs ps) {
		return insertCols(ps.simple());
	}

	private String insertVals(List<PropDef> ps) {
		return ps.stream().map(x -> "?").collect(Collectors.joining(", "));
	}

	private String insertVals(PropDefs ps) {
		return insertVals(ps.simple());
	}

	private String updateCols(List<PropDef> ps) {
		// The prefix "" and suffix "=?" add the last "=?", which the separator leaves out.
		return ps.stream().map(PropDef::id).collect(Collectors.joining("=?, ", "", "=?"));
	}

	private void appendProps(PropDefs ps, PropSet data,
			PreparedStatementWriter w) throws SQLException {

		appendProps(ps.simple(), data, w);
	}

	/**
	 * Binds one parameter for each property handled below. An absent value is bound as a typed
	 * empty value so that later parameters keep their positions. As in insertFactorCodes, the
	 * visitor returns the SQLException and the loop rethrows it.
	 */
	private void appendProps(List<PropDef> ps, final PropSet data,
			final PreparedStatementWriter w) throws SQLException {

		AbstractSimplePropDefCallableVisitor<SQLException> visitor
				= new AbstractSimplePropDefCallableVisitor<SQLException>(null) {

				@Override
				public SQLException visitBool(PropDef p) {
					try {
						if (data.contains(p)) {
							w.appendBoolean(data.getBool(p));
						} else {
							w.appendEmptyBoolean();
						}
						return null;

					} catch (SQLException ex) {
						return ex;
					}
				}

				@Override
				public SQLException visitChoice(PropDef p, DictRef dict) {
					try {
						if (data.contains(p)) {
							w.appendString(data.getChoice(p));
						} else {
							w.appendEmptyString();
						}
						return null;

					} catch (SQLException ex) {
						return ex;
					}
				}

				@Override
				public SQLException visitComment(PropDef p) {
					try {
						if (data.contains(p)) {
							w.appendString(data.getComment(p));
						} else {
							w.appendEmptyString();
						}
						return null;

					} catch (SQLException ex) {
						return ex;
					}
				}

				@Override
				public SQLException visitDate(PropDef p) {
					try {
						if (data.contains(p)) {
							w.appendDate(data.getDate(p));
						} else {
							w.appendEmptyDate();
						}
						return null;

					} catch (SQLException ex) {
						return ex;
					}
				}

				@Override
				public SQLException visitInt(PropDef p) {
					try {
						if (data.contains(p)) {
							w.appendInt(data.getInt(p));
						} else {
							w.appendEmptyInt();
						}
						return null;

					} catch (SQLException ex) {
						return ex;
					}
				}

				@Override
				public SQLException visitDouble(PropDef p) {
					try {
						if (data.contains(p)) {
							// Real-valued properties are read with getReal and bound as doubles.
							w.appendDouble(data.getReal(p));
						} else {
							w.appendEmptyDouble();
						}
						return null;

					} catch (SQLException ex) {
						return ex;
					}
				}

				@Override
				public SQLException visitString(PropDef p) {
					try {
						if (data.contains(p)) {
							w.appendString(data.getText(p));
						} else {
							w.appendEmptyString();
						}
						return null;

					} catch (SQLException ex) {
						return ex;
					}
				}

				@Override
				public SQLException visitRefInt(PropDef p) {
					try {
						if (data.contains(p)) {
							// Reference properties are bound as plain ints.
							w.appendInt(data.getRefInt(p));
						} else {
							w.appendEmptyInt();
						}
						return null;

					} catch (SQLException ex) {
						return ex;
					}
				}
			};

		// The first failure is thrown, and the remaining properties are not bound.
		for (PropDef p : ps) {
			SQLException ex = p.accept(visitor);
			if (ex != null) {
				throw ex;
			}
		}
	}

}
