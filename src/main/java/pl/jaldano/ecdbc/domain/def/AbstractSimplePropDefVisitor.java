/*
 * Ignores DiagList, ProcList and FactorSet properties, so a subclass implements only the eight
 * single-value visit methods.
 */
package pl.jaldano.ecdbc.domain.def;

import pl.jaldano.ecdbc.domain.PropDef;

public abstract class AbstractSimplePropDefVisitor implements PropDefVisitor {

    @Override
    public void visitDiagList(PropDef prop) {
    }

    @Override
    public void visitProcList(PropDef prop) {
    }

    @Override
    public void visitFactorSet(PropDef prop) {
    }

}
