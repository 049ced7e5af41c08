/*
 * Pairs a rule that an operation failed with whether that failure is marked ignored, a flag that
 * can be changed afterwards.
 */
package pl.jaldano.ecdbc.validation;

public class BrokenRule {
    
    private ValidationRule rule_;
    private boolean ignored_;

    public BrokenRule(ValidationRule rule, boolean ignored) {
        rule_ = rule;
        ignored_ = ignored;
    }

    public ValidationRule getRule() {
        return rule_;
    }

    public boolean isIgnored() {
        return ignored_;
    }

    public void setIgnored(boolean ignored) {
        ignored_ = ignored;
    }
}
