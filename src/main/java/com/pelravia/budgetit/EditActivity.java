/*
 * Edits one stored record of one of six kinds: allowance, allowance period, budget, budget period,
 * expense or income. The "editing" extra picks which of six form layouts to show, which views to
 * bind and which data-access object to create in onCreate. setViews then fills that form from the
 * record whose id came in "editingId". Each save method validates the inputs, writes through the
 * matching data object and sets RESULT_OK; otherwise the caller gets RESULT_CANCELED. For
 * allowances and budgets, three radio buttons set the shared type field (0 all, 1 future, 2 from a
 * date), which the save methods pass on.
 */
package com.pelravia.budgetit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.pelravia.budgetit.Components.AmountEditText;
import com.pelravia.budgetit.Components.DateBox;
import com.pelravia.budgetit.Databases.Allowances;
import com.pelravia.budgetit.Databases.Budgets;
import com.pelravia.budgetit.Databases.Incoming;
import com.pelravia.budgetit.Databases.Outgoing;
import com.pelravia.budgetit.Databases.RunningAllowances;
import com.pelravia.budgetit.Databases.RunningBudgets;
import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Objects.Income;
import com.pelravia.budgetit.Objects.NameValueSpinner;
import com.pelravia.budgetit.Objects.OverallAllowance;
import com.pelravia.budgetit.Objects.OverallBudgets;
import com.pelravia.budgetit.Objects.RunningAllowance;
import com.pelravia.budgetit.Objects.RunningBudget;
import com.pelravia.budgetit.Objects.Spending;
import com.pelravia.budgetit.SpinnerAdapters.nameValueSpinner;

import java.util.ArrayList;
import java.util.Locale;

public class EditActivity extends AppCompatActivity {
    /**
     * Id of the record being edited, read from the "editingId" extra; 0 if the extra is absent.
     */
    int id;
    EditText name;
    AmountEditText amount;
    DateBox endDate;
    Budgets b;
    CheckBox changeEndDate;
    /**
     * Change scope chosen by the radio buttons: 0 for all, 1 for future, 2 for from a date. It
     * starts at 0, and the allowance and budget saves force it to 0 in account mode.
     */
    int type;
    Allowances a;
    RunningAllowances ra;
    RunningBudgets rb;
    Outgoing bs;
    Incoming ai;
    Spinner budgetS;
    /**
     * Running allowance id of the expense being edited, passed back unchanged when the expense is
     * saved.
     */
    int raid;
    CheckBox AActive;
    Toaster toast;
    /**
     * From the "account" extra; when true, the change-scope controls and budget end-date views are
     * hidden.
     */
    boolean isAccount =false;
    /**
     * Budget id picked in the expense spinner, set by its selection listener; 0 means the
     * "Unassigned Expense" entry.
     */
    int bugid;
    RadioGroup changeType;
    DateBox changeFrom;
    /**
     * Amount of the allowance or budget as loaded, used as the divisor in getChangePercent.
     */
    double oldAmount;
    /**
     * Index order must match the "editing" values 0 to 5, since the same index picks both the form
     * here and the case in the switches below.
     */
    ArrayList<LinearLayout> Frms;
    RadioButton all;
    RadioButton from;
    RadioButton future;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Set before anything else so that leaving without a successful save reports cancellation;
        // each successful save replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        toast = new Toaster(this);
        int editingIndex = getIntent().getIntExtra("editing", 0);
        id = getIntent().getIntExtra("editingId", 0);
        isAccount = getIntent().getBooleanExtra("account", false);
        Frms = new ArrayList<LinearLayout>();
        Frms.add((LinearLayout)findViewById(R.id.allowanceEdit));
        Frms.add((LinearLayout)findViewById(R.id.runAllowanceEdit));
        Frms.add((LinearLayout)findViewById(R.id.budgetEdit));
        Frms.add((LinearLayout)findViewById(R.id.runBudgetEdit));
        Frms.add((LinearLayout)findViewById(R.id.spendingEdit));
        Frms.add((LinearLayout)findViewById(R.id.incomeEdit));
        // Only the chosen form is made visible; an index outside 0 to 5 makes this get throw.
        Frms.get(editingIndex).setVisibility(View.VISIBLE);
        switch(editingIndex){
            case 0:
                name = (EditText) findViewById(R.id.aName);
                amount = (AmountEditText)findViewById(R.id.aAmount);
                AActive = (CheckBox)findViewById(R.id.AActive);
                changeType = (RadioGroup)findViewById(R.id.changeTypeAll);
                changeFrom = (DateBox)findViewById(R.id.changeFromAll);
                all = (RadioButton)findViewById(R.id.allA);
                from = (RadioButton)findViewById(R.id.frmA);
                future = (RadioButton)findViewById(R.id.futA);
                a = new Allowances(this);
                if(isAccount){
                    findViewById(R.id.changeLAl).setVisibility(View.GONE);
                }
                break;
            case 1:
                ra = new RunningAllowances(this);
                amount = (AmountEditText)findViewById(R.id.raAmount);
                break;
            case 2:
                name = (EditText)findViewById(R.id.bName);
                amount = (AmountEditText) findViewById(R.id.bAlloc);
                changeEndDate = (CheckBox)findViewById(R.id.changeEndDate);
                changeType = (RadioGroup)findViewById(R.id.changeTypeBug);
                changeFrom = (DateBox)findViewById(R.id.changeFromBug);
                all = (RadioButton)findViewById(R.id.allB);
                from = (RadioButton)findViewById(R.id.frmB);
                future = (RadioButton)findViewById(R.id.futB);
                endDate = (DateBox)findViewById(R.id.bEnd);
                if(isAccount){
                    findViewById(R.id.bel).setVisibility(View.GONE);
                    findViewById(R.id.endDateWrapper).setVisibility(View.GONE);
                    findViewById(R.id.changeLBug).setVisibility(View.GONE);
                }
                b = new Budgets(this);
                break;
            case 3:
                amount = (AmountEditText)findViewById(R.id.rbAmount);
                rb = new RunningBudgets(this);
                break;
            case 4:
                name = (EditText)findViewById(R.id.spDescription);
                amount = (AmountEditText)findViewById(R.id.spAmount);
                endDate = (DateBox)findViewById(R.id.spDate);
                budgetS = (Spinner)findViewById(R.id.budgetList);
                bs = new Outgoing(this);
                break;
            case 5:
                name = (EditText)findViewById(R.id.incDescription);
                amount = (AmountEditText)findViewById(R.id.incAmount);
                endDate = (DateBox)findViewById(R.id.incDate);
                ai = new Incoming(this);
                break;
        }
        // Only the allowance and budget cases bind changeFrom, so the buttons all, from and future
        // are bound whenever this block runs.
        if(changeFrom != null) {
            // Each listener unchecks the other two buttons when its own button becomes checked and
            // records its scope in type.
            all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        from.setChecked(false);
                        future.setChecked(false);
                        type = 0;
                    }
                }
            });
            future.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        from.setChecked(false);
                        all.setChecked(false);
                        type = 1;
                    }
                }
            });
            // In account mode every option in the group is hidden, which matches the save methods
            // forcing type to 0.
            for(int i=0; i<changeType.getChildCount();i++){
                changeType.getChildAt(i).setVisibility(isAccount?View.GONE:View.VISIBLE);
            }
            // Only this option enables the change-from date box; unchecking it, which happens when
            // another option is checked, disables the box again.
            from.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        all.setChecked(false);
                        future.setChecked(false);
                        changeFrom.setEnabled(true);
                        type=2;
                    }else{
                        changeFrom.setEnabled(false);
                    }
                }
            });
        }
        // Must run after the switch, because it fills the views and calls the data objects bound
        // there.
        setViews(editingIndex);
    }

    /**
     * Shows a Date dialog fragment for the dates to be set to
     * @param view TextView clicked to trigger the event
     */
    public void ShowDate(View view) {
        ((DateBox) view).show(getFragmentManager());
    }

    /**
     * Set Default values in the edit forms
     * @param editingIndex
     */
    private void setViews(int editingIndex){
        switch(editingIndex){
            case 0:
                OverallAllowance al = a.getOneAllowance(id);
                name.setText(al.Name);
                name.setSelection(name.length());
                // Locale.UK gives a dot decimal separator whatever the device locale, so 12.5
                // shows as "12.50".
                amount.setText(String.format(Locale.UK, "%.2f", al.amount));
                // Kept so that saving can express the new amount as a percentage of this one.
                oldAmount = al.amount;
                AActive.setChecked(al.active);
                break;
            case 1:
                RunningAllowance ral = ra.getOneRunningAllowance(id);
                amount.setText(String.format(Locale.UK, "%.2f", ral.amount));
                amount.setSelection(amount.length());
                break;
            case 2:
                OverallBudgets bg = b.getOneBudget(id);
                name.setText(bg.name);
                name.setSelection(name.length());
                oldAmount = bg.alloc;
                amount.setText(String.format(Locale.UK, "%.2f", bg.alloc));
                // A null or empty end means the budget has no end date, so the date box keeps its
                // default.
                if(bg.end != null && bg.end.length() >0) {
                    endDate.setDate(bg.end);
                }
                break;
            case 3:
                RunningBudget rbg = rb.getOneRunningBudget(id);
                amount.setText(String.format(Locale.UK, "%.2f", rbg.alloc));
                amount.setSelection(amount.length());
                break;
            case 4:
                // Only the first record returned is used; an empty result makes get(0) throw.
                Spending sp = bs.getSpending(id,3).get(0);
                name.setText(sp.Description);
                amount.setText(String.format(Locale.UK, "%.2f", sp.amount));
                endDate.setDate(sp.Date);
                // No period of the allowance covers a later date than its latest period's end.
                endDate.setMax(new Allowances(this).getOneAllowance(sp.oallID).Last);
                raid = sp.allID;
                // Also selects the expense's budget, which sets bugid and the minimum date through
                // the spinner listener.
                setBudgetsS(sp);
                break;
            case 5:
                Income inc = ai.getOneIncome(id);
                name.setText(inc.Description);
                amount.setText(String.format(Locale.UK, "%.2f", inc.amount));
                endDate.setDate(inc.Date);
                // Limits the income date to the span of its allowance, from Start to Last.
                SetIncomeMinMaxDate(inc.oallID);
                break;
        }
    }

    /**
     * Set the minimum allowed date for a dialog box
     * @param min
     */
    private void refreshMinDate(String min){
        DateHandler dhl = new DateHandler();
        // Only ever raises the minimum. If the current date is earlier than min (dd-MM-yyyy), both
        // the minimum and the date move to min. Otherwise the box is left as it is.
        if(dhl.compare(endDate.getDate(), dhl.getSaveFormat(min))<0){
            endDate.setMin(min);
            endDate.setDate(min);
        }
    }

    /**
     * Set the minimum and maximum date for the income dialog box
     * @param id Overall Allowance ID for the min and max date
     */
    private void SetIncomeMinMaxDate(int id){
        // The id here is the overall allowance id, not the income's own id, which shadows the
        // field.
        OverallAllowance all = new Allowances(this).getOneAllowance(id);
        endDate.setMin(all.Start);
        endDate.setMax(all.Last);
    }

    /**
     * Lists the budgets of the allowance that owns the expense's period, plus an unassigned entry,
     * and preselects the expense's current budget. For example, budgets with ids 4 and 7 give the
     * list [4, 7, 0]; an expense with bugID 7 gives position 1, and one with bugID 0 gives
     * position 2.
     */
    private void setBudgetsS(Spending S){
        Budgets b = new Budgets(this);
        // The expense stores a running allowance id; its pAID gives the overall allowance whose
        // budgets are listed.
        int OAID = new RunningAllowances(this).getOneRunningAllowance(S.allID).pAID;
        final ArrayList<OverallBudgets> Budget = b.getBudgets(OAID, S.sqlSearchDate);
        // Converted to display format because refreshMinDate expects the same form as a budget's
        // start date.
        final String AllowanceStart = new DateHandler().getDisplayFormat(new Allowances(this).getAllowanceStartDate(OAID));
        // Appended last so the real budgets come first; id 0 marks an expense with no budget.
        Budget.add(new OverallBudgets(0, "Unassigned Expense",0,"","","","",0));
        ArrayList<NameValueSpinner> budgetSL = new ArrayList<>();
        int spendBugPos = 0;
        boolean spendBugPosFound = false;
        for(OverallBudgets x:Budget){
            budgetSL.add(new NameValueSpinner(x.idNum,x.name,-1));
            if(!spendBugPosFound){
                if(x.idNum==S.bugID){
                    spendBugPosFound = true;
                }else{
                    spendBugPos++;
                }
            }
        }
        nameValueSpinner adp = new nameValueSpinner(this, R.id.budgetList, budgetSL, budgetS);
        adp.isJustName(true);
        budgetS.setAdapter(adp);
        budgetS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner position i indexes Budget directly, because budgetSL was built from
                // Budget in the same order.
                EditActivity.this.bugid = Budget.get(i).idNum;
                // A real budget bounds the date from its own start; the unassigned entry falls
                // back to the allowance start.
                if(EditActivity.this.bugid > 0){
                    refreshMinDate(Budget.get(i).start);
                }else{
                    refreshMinDate(AllowanceStart);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Selecting the current budget fires onItemSelected, which is how bugid and the minimum
        // date first get set.
        budgetS.setSelection(spendBugPos);
    }

    /**
     * Remove the end date of a budget
     * @param v
     */
    public void removeEnd(View v){
        // The end is cleared in storage at once, not on save. Unchecking the box makes a later
        // budget save pass an empty end date too.
        changeEndDate.setChecked(false);
        b.clearEnd(id);
        toast.ToastIt("End date removed.");
        setResult(RESULT_OK);
    }

    /**
     * Save the entered modifiaction to a budget
     * @param v
     */
    public void saveBudgetChanges(View v){
        // When unchecked, both modifyBudget calls below receive an empty end date.
        boolean endChange = changeEndDate.isChecked();
        type = isAccount?0:type;
        // Zero is accepted here, unlike for expenses and income. Text that is not a number is
        // rejected.
        if(getString(name).length() != 0  && getDouble(amount) >= 0 ){
            switch(type) {
                case 0:
                case 1:
                    // Scopes 0 and 1 share this overload; note that its end-date argument comes
                    // before the amount, unlike the call below.
                    b.modifyBudget(id, getString(name), endChange ? endDate.getDate() : "", getDouble(amount), getChangePercent(), type);
                    break;
                case 2:
                    // The from-a-date scope adds the change-from date as the last argument.
                    b.modifyBudget(id, getString(name), getDouble(amount), getChangePercent(), endChange ? endDate.getDate() : "", type, changeFrom.getDate());
                    break;
            }
            toast.ToastIt("Changes to Budget saved");
            setResult(RESULT_OK);
        }else{
            toast.ToastIt("Name and/or Amount cannot be empty or lower than 0");
        }
    }

    /**
     * Save the entered modifiaction to an allowance
     * @param v
     */
    public void saveAllowanceChanges(View v){
        // Stored as 1 or 0 rather than a boolean.
        boolean active = AActive.isChecked();
        type = isAccount?0:type;
        if(getString(name).length() != 0  && getDouble(amount) >= 0 ){
            switch(type){
                case 0:
                case 1:
                    // Scopes 0 and 1 share this overload; scope 2 below adds the change-from date.
                    a.modifyAllowance(id, getString(name), getDouble(amount), (active?1:0),type);
                    break;
                case 2:
                    a.modifyAllowance(id, getString(name), getDouble(amount), (active?1:0),type,changeFrom.getDate());
                    break;
            }
            toast.ToastIt("Changes to Allowance saved");
            setResult(RESULT_OK);
        }else{
            toast.ToastIt("Name and/or Amount cannot be empty or lower than 0");
        }
    }

    /**
     * Save the entered modifiaction to an expense
     * @param view
     */
    public void saveSpendingChanges(View view){
        // The unassigned entry has id 0, so it passes this check.
        if(bugid >=0) {
            // The amount must be strictly positive, so zero is refused for expenses, unlike for
            // allowances and budgets.
            if (getString(name).length() != 0 && getDouble(amount) > 0) {
                bs.UpdateSpending(id, bugid, getString(name), endDate.getDate(), getDouble(amount), raid);
                toast.ToastIt("Changes to expense saved");
                setResult(RESULT_OK);
            } else {
                toast.ToastIt("Name and/or Amount cannot be empty");
            }
        }else{
            toast.ToastIt("Budget must be selected");
        }
    }

    /**
     * Save entered modifiaction to a Running allowance
     * @param v
     */
    public void saveRunAllowanceChanges(View v){
        ra.updateAllowance(id, getDouble(amount),2);
        toast.ToastIt("Changes to this Allowance Period have been saved");
        setResult(RESULT_OK);
    }

    /**
     * Save entered modifications to a Running Budget
     * @param v
     */
    public void saveRunBugChanges(View v){
        rb.updateBudgets(id, getDouble(amount), 2);
        toast.ToastIt("Changes to this Budget for this Allowance have been saved");
        setResult(RESULT_OK);
    }

    /**
     * Save entered modifications to Incoming amounts
     * @param v
     */
    public void saveIncomeChanges(View v){
        // Same rule as for expenses: a non-empty description and an amount above zero.
        if(getString(name).length() != 0  && getDouble(amount) > 0 ){
            ai.UpdateIncome(id, getString(name), endDate.getDate(), getDouble(amount));
            toast.ToastIt("Changes to income saved");
            setResult(RESULT_OK);
        }else{
            toast.ToastIt("Name and/or Amount cannot be empty");
        }
    }

    /**
     * Get a String value from an EditText
     * @param e Control holding the text
     * @return String
     */
    private String getString(EditText e){
        return e.getText().toString();
    }

    /**
     * Get number value from a a Textview that has had a currency mask applied
     * @param e Control holding the text
     * @return double
     */
    private double getDouble(AmountEditText e){
        try {
            return Double.parseDouble(e.getSText());
        } catch (NumberFormatException ex) {
            // Below zero, so every form's amount check rejects unparseable input
            return -1;
        }
    }

    private double getChangePercent(){
        // Example: oldAmount 200 and a new amount of 250 give (250 / 200) * 100 = 125.
        return (Double.parseDouble(amount.getSText())/oldAmount)*100;
    }

    /**
     * Close the Activity optionally without saving any changes
      * @param view
     */
    public void close(View view){
        // Closes with whatever result was last set, RESULT_OK if any save succeeded and
        // RESULT_CANCELED otherwise.
        finish();
    }
}
