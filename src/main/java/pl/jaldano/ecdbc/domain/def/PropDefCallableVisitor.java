/*
 * Declares one result-returning method for each property kind, eleven in all, so code can compute
 * a value from a PropDef by its kind. Only the Choice method also receives the dictionary
 * reference.
 */
package pl.jaldano.ecdbc.domain.def;

import pl.jaldano.ecdbc.domain.PropDef;

public interface PropDefCallableVisitor<T> {

    public T visitBool(final PropDef prop);

    public T visitChoice(final PropDef prop, final DictRef dict);

    public T visitComment(final PropDef prop);

    public T visitDate(final PropDef prop);

    public T visitInt(final PropDef prop);

    public T visitDouble(final PropDef prop);

    public T visitString(final PropDef prop);

    public T visitDiagList(final PropDef prop);

    public T visitProcList(final PropDef prop);

    public T visitFactorSet(final PropDef prop);

    public T visitRefInt(final PropDef prop);

}
