/*
 * Loads every procedure definition and the map of versions per procedure from the database once,
 * then precomputes a ProcDict for each available data version, splitting procedures into current
 * and obsolete. It also reads, replaces and deletes the procedures and PSF values stored for one
 * operation of a hospital, opening a fresh connection per call and running each write as one
 * transaction. fetchDicts must run before the dictionaries are built, as they read the fields it
 * fills. SQL failures come out as RuntimeException.
 */
package pl.jaldano.ecdbc.proc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import pl.jaldano.ecdbc.DataVersionFeatures;
import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.forms.factor.Factor;

public final class ProcService {
    private final Map<DataVersionFeatures, ProcDict> procDictByVer;
    private List<ProcDef> allProcDefs;
    private Map<ProcDef.ProcCode, Set<String>> versOfProc;

    public ProcService() {
        fetchDicts();
        HashMap<DataVersionFeatures, ProcDict> m = new HashMap<>();
        for (DataVersionFeatures ver : DataVersionFeatures.availableVersions()) {
            m.put(ver, buildDictForOperVer(ver));
        }
        procDictByVer = m;
    }

    private ProcDict buildDict(List<ProcDef> ps, Map<ProcDef.ProcCode, Set<String>> pVers, Set<String> curVers, Set<String> obsVers) {
        ArrayList<ProcDef> current = new ArrayList<>();
        ArrayList<ProcDef> obsolete = new ArrayList<>();
        for (ProcDef p : ps) {
            // A procedure counts as current if any of its versions is current, else obsolete if
            // any is obsolete, else it is left out; with no version entry it is always left out.
            // Versions {A, B} against current {B} make it current.
            Set<String> vs = pVers.getOrDefault(p.code(), Set.of());
            if (intersects(vs, curVers)) {
                current.add(p);
            } else if (intersects(vs, obsVers)) {
                obsolete.add(p);
            }
        }
        return new ProcDict(
                current,
                obsolete
        );
    }

    private ProcDict buildDictForOperVer(DataVersionFeatures ver) {
        // Current versions come from the default data version whatever ver is; only the obsolete
        // set depends on ver.
        Set<String> curVers = DataVersionFeatures.getDefault().factorDataVersion(Factor.PROCEDURE);
        // Non-current procedure versions of all data versions up to and including ver count as obsolete
        HashSet<String> obsVers = new HashSet<>();
        for (DataVersionFeatures v : DataVersionFeatures.availableVersions()) {
            for (String x : v.factorDataVersion(Factor.PROCEDURE)) {
                if (!curVers.contains(x)) {
                    obsVers.add(x);
                }
            }
            // The break comes after ver's versions are added, so ver itself counts; a ver not in
            // the list adds every version.
            if (v.equals(ver)) {
                break;
            }
        }
        return buildDict(allProcDefs, versOfProc, curVers, obsVers);
    }

    private Connection connection() {
        return EcdbcDataSource.getInstance().getConnection();
    }

    public void deleteProc(Proc proc, String hosp, int oper) {
        try (Connection con = connection()) {
            // Autocommit is switched off only if it was on and restored in the finally block, so
            // the connection is handed back in the mode it came in.
            boolean auto = con.getAutoCommit();
            if (auto) {
                con.setAutoCommit(false);
            }
            try {
                ProcDao dao = new ProcDao();
                PsfDao daoPsf = new PsfDao();
                // PSF rows go before the procedure row they belong to.
                daoPsf.deletePsfsOfProc(hosp, oper, proc.code(), con);
                dao.deleteProc(proc, hosp, oper, con);
                con.commit();
            } catch (SQLException ex) {
                // Undone before autocommit is restored, which would otherwise commit the deletes.
                con.rollback();
                throw ex;
            } finally {
                if (auto) {
                    con.setAutoCommit(true);
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException("Failed to fetch procedures of operation", ex);
        }
    }

    private void fetchDicts() {
        try (Connection con = connection()) {
            ProcDictDao dao = new ProcDictDao();
            allProcDefs = dao.selectProcDefs(con);
            versOfProc = dao.selectProcVerMap(con);
        } catch (SQLException ex) {
            throw new RuntimeException("Failed to fetch procedure definitions from db", ex);
        }
    }

    private static <A> boolean intersects(Set<A> a, Set<A> b) {
        // False whenever either set is empty.
        for (A x : a) {
            if (b.contains(x)) {
                return true;
            }
        }
        return false;
    }

    public ProcDict procDict(DataVersionFeatures operVer) {
        // Null for a version that was not among availableVersions when the service was built.
        return procDictByVer.get(operVer);
    }

    public List<Proc> procsOfOper(String hosp, int oper) {
        try (Connection con = connection()) {
            PsfDao daoPsf = new PsfDao();
            Map<ProcDef.ProcCode, List<PsfVal>> psfsByProc = daoPsf.selectPsfsOfOper(hosp, oper, con);
            ProcDao dao = new ProcDao();
            // Primary procedures come first; Stream.sorted is stable on this ordered stream, so
            // the rest keep the database order.
            return dao
                    .selectProcs(hosp, oper, con)
                    .stream()
                    .map(x -> {
                        // A procedure with no PSF rows gets an empty list.
                        List<PsfVal> psfs = psfsByProc.getOrDefault(x.code(), List.of());
                        return new Proc(x.code(), x.primary(), psfs);
                    })
                    .sorted((a, b) -> Boolean.compare(b.primary(), a.primary()))
                    .collect(Collectors.toList());
        } catch (SQLException ex) {
            throw new RuntimeException("Failed to fetch procedures of operation", ex);
        }
    }
    public void addOrUpdateProc(Proc proc, String hosp, int oper) {
        try (Connection con = connection()) {
            boolean auto = con.getAutoCommit();
            if (auto) {
                con.setAutoCommit(false);
            }
            try {
                ProcDao dao = new ProcDao();
                PsfDao daoPsf = new PsfDao();
                // The update is a delete followed by an insert, so the stored PSF set becomes
                // exactly the values of proc that have a choice.
                daoPsf.deletePsfsOfProc(hosp, oper, proc.code(), con);
                dao.deleteProc(proc, hosp, oper, con);
                // The operation's primary flag is cleared before the insert, so it cannot touch
                // the row written next.
                if (proc.primary()) {
                    dao.removePrimaryFlag(hosp, oper, con);
                }
                dao.insertProc(proc, hosp, oper, con);
                daoPsf.insertPsfsOfProc(hosp, oper, proc.code(), proc.psfs(), con);
                con.commit();
            } catch (SQLException ex) {
                con.rollback();
                throw ex;
            } finally {
                if (auto) {
                    con.setAutoCommit(true);
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException("Failed to fetch procedures of operation", ex);
        }
    }
}
