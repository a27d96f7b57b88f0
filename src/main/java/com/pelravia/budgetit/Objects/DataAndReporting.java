/*
 * Plain mutable holder of one name and four money totals.
 */
package com.pelravia.budgetit.Objects;

public class DataAndReporting {

    public String name;
    public double budget;
    public double spent;
    public double income;
    public double saved;
}
