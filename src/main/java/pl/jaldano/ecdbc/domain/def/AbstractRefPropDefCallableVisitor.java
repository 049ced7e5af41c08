/*
 * Returns the constructor's fixed value for every property kind except RefInt, so visitRefInt is
 * the only method a subclass must write. Such a visitor computes an answer for RefInt properties
 * and gives the same default, for instance null or false, for all other kinds.
 */
package pl.jaldano.ecdbc.domain.def;

import pl.jaldano.ecdbc.domain.PropDef;

public abstract class AbstractRefPropDefCallableVisitor<T> implements PropDefCallableVisitor<T> {

    /**
     * Each of the ten default methods returns this same object, so a mutable default is shared by
     * all calls.
     */
    private final T defaultVal;

    public AbstractRefPropDefCallableVisitor(T defaultVal) {
        this.defaultVal = defaultVal;
    }

    @Override
    public T visitBool(PropDef prop) {
        return defaultVal;
    }

    @Override
    public T visitChoice(PropDef prop, DictRef dict) {
        return defaultVal;
    }

    @Override
    public T visitComment(PropDef prop) {
        return defaultVal;
    }

    @Override
    public T visitDate(PropDef prop) {
        return defaultVal;
    }

    @Override
    public T visitInt(PropDef prop) {
        return defaultVal;
    }

    @Override
    public T visitDouble(PropDef prop) {
        return defaultVal;
    }

    @Override
    public T visitString(PropDef prop) {
        return defaultVal;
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
