/*
 * Void counterpart of PropDefCallableVisitor, covering the same eleven property kinds, for work
 * done through side effects. As there, the Choice method also receives the property's dictionary
 * reference.
 */
package pl.jaldano.ecdbc.domain.def;

import pl.jaldano.ecdbc.domain.PropDef;

public interface PropDefVisitor {

    public void visitBool(final PropDef prop);

    public void visitChoice(final PropDef prop, final DictRef dict);

    public void visitComment(final PropDef prop);

    public void visitDate(final PropDef prop);

    public void visitInt(final PropDef prop);

    public void visitDouble(final PropDef prop);

    public void visitString(final PropDef prop);

    public void visitDiagList(final PropDef prop);

    public void visitProcList(final PropDef prop);

    public void visitFactorSet(final PropDef prop);

    public void visitRefInt(final PropDef prop);

}
