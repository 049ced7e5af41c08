/*
 * Collects the rules an operation broke, each flagged ignored or not. The operation is valid when
 * every broken rule is ignored, so an empty result is valid.
 */
package pl.jaldano.ecdbc.validation;

import java.util.ArrayList;
import java.util.List;

public class ValidationResult {

    private List<BrokenRule> brokenRules_ = new ArrayList<BrokenRule>();
    
    public void addRule(ValidationRule rule, boolean ignored) {
        brokenRules_.add(new BrokenRule(rule, ignored));
    }
    
    public boolean isOperationValid() {
        for (BrokenRule rule : brokenRules_) {
            if (!rule.isIgnored()) {
                return false;
            }
        }
        return true;
    }
    
    public List<BrokenRule> getBrokenRules() {
        return brokenRules_;
    }
}
