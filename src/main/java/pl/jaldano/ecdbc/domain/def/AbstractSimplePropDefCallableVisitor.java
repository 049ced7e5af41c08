/*
 * Returns the constructor's fixed value for the three list kinds, DiagList, ProcList and
 * FactorSet. A subclass implements only the eight single-value visit methods.
 */
package pl.jaldano.ecdbc.domain.def;

import pl.jaldano.ecdbc.domain.PropDef;

public abstract class AbstractSimplePropDefCallableVisitor<T> implements PropDefCallableVisitor<T> {

    private final T defaultVal;

    public AbstractSimplePropDefCallableVisitor(T defaultVal) {
        this.defaultVal = defaultVal;
    }

    @Override
    public T visitDiagList(PropDef prop) {
        return defaultVal;
    }

    @Override
    public T visitProcList(PropDef prop) {
        return defaultVal;
    }

    @Override
    public T visitFactorSet(PropDef prop) {
        return defaultVal;
    }

}
