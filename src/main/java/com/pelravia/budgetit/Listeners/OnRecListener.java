/*
 * Gives every RecListener callback an empty body, so a subclass overrides only the clicks it
 * handles and the rest do nothing.
 */
package com.pelravia.budgetit.Listeners;

public abstract class OnRecListener implements RecListener {

    @Override
    public void editClicked(int position){

    }

    @Override
    public void deleteClicked(int position){

    }

    @Override
    public void createClicked(int position){

    }

    @Override
    public void expenseClicked(){

    }

    @Override
    public void viewClicked(int position){

    }

    @Override
    public void incomeClicked(int position) {

    }
}
