package pl.jaldano.ecdbc.domain;

import java.util.Optional;
import java.util.function.Consumer;

public interface Repository {

    Optional<Hosp> hospital();

    Optional<FactorDict> factorDict(final String factorDictId);

    int countPats();

    /**
     * Patients are passed to the consumer one at a time rather than returned as a collection.
     */
    void forEachPat(final Consumer<Pat> consumer);

    void forEachStaff(final Consumer<Staff> consumer);

    Optional<Staff> insertStaff(final String hospCode, final Staff staff);

    Optional<Pat> insertPat(final String hospCode, final Pat pat);

    /**
     * Moves the generators of patient, admission and operation numbers past the highest stored
     * number, after rows were inserted with their own numbers.
     */
    void restartIdentities();

}
