/*
 * Callbacks for row actions; every one except expenseClicked receives the clicked item's position.
 */
package com.pelravia.budgetit.Listeners;

public interface RecListener{

    void editClicked(int position);

    void deleteClicked(int position);

    void createClicked(int position);

    void expenseClicked();

    void viewClicked(int position);

    void incomeClicked(int position);
}
