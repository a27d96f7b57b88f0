/*
 * Two callbacks keyed by position: one for editing, one for a breakdown.
 */
package com.pelravia.budgetit.Listeners;

public interface RunningBudgetClickListener {

    void editClicked(int position);

    void getBreakdown(int position);
}
