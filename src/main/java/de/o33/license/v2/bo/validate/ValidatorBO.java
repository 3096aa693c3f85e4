package de.o33.license.v2.bo.validate;

import de.o33.license.v2.bo.validate.condition.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * With no conditions, isValid returns true and both error lists are empty.
 */
public class ValidatorBO {
    private List<Condition> conditions;

    public ValidatorBO() {
        this(new ArrayList<>());
    }

    public void addCondition(Condition condition) {
        conditions.add(condition);
    }

    private ValidatorBO(List<Condition> conditions) {
        this.conditions = conditions;
    }

    /**
     * Checks if all conditions are valid.
     * @return true if each condition is valid
     */
    public boolean isValid() {
        return conditions.stream()
                .allMatch(Condition::isValid);
    }

    /**
     * Collects all errors.
     * @return list of error descriptions
     */
    public List<String> getErrors() {
        // Conditions are evaluated again on each call, and the errors follow list order.
        return conditions.stream()
                .filter(e -> !e.isValid())
                .map(Condition::getError)
                .collect(Collectors.toList());
    }

    /**
     * Collects error conditions.
     * @return error conditions
     */
    public List<Class<? extends Condition>> getErrorConditions() {
        return conditions.stream()
                .filter(e -> !e.isValid())
                .map(e -> e.getClass())
                .collect(Collectors.toList());
    }

    /**
     * Returns the live list, so changes to it affect later validation.
     */
    public List<Condition> getConditions() {
        return conditions;
    }

    /**
     * addCondition afterwards appends to the caller's list. A null list makes later calls throw.
     */
    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }
}
