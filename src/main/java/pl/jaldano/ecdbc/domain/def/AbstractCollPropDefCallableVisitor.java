/*
 * Returns one fixed value, given to the constructor, for every non-list property kind, including
 * Bool, Choice, Date and RefInt. A subclass therefore implements only visitDiagList, visitProcList
 * and visitFactorSet. With defaultVal false, for example, visitDate returns false without looking
 * at the property.
 */
package pl.jaldano.ecdbc.domain.def;

import pl.jaldano.ecdbc.domain.PropDef;

public abstract class AbstractCollPropDefCallableVisitor<T> implements PropDefCallableVisitor<T> {

    private final T defaultVal;

    public AbstractCollPropDefCallableVisitor(T defaultVal) {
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
    public T visitRefInt(PropDef prop) {
        return defaultVal;
    }

}
