/*
 * Records expenses against a budget or against the allowance itself, using the budget list, the
 * allowance id ("OAID") and the allowance start date passed in the intent. The budget spinner sets
 * the selected budget and the earliest allowed expense date. The optional product and quantity
 * spinners fill in the amount and description. addToList validates an entry and warns when a
 * budget's running remainder would go negative. addSpend then stores the entry through Outgoing,
 * adds it to the pending list and resets the form, and the result becomes OK once any expense is
 * stored.
 */
package com.pelravia.budgetit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelravia.budgetit.Components.AmountEditText;
import com.pelravia.budgetit.Components.DateBox;
import com.pelravia.budgetit.Databases.Allowances;
import com.pelravia.budgetit.Databases.Outgoing;
import com.pelravia.budgetit.Databases.Products;
import com.pelravia.budgetit.Databases.RunningBudgets;
import com.pelravia.budgetit.Functions.CS;
import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.ListAdapter.SpendingListAdapter;
import com.pelravia.budgetit.Listeners.OnRecListener;
import com.pelravia.budgetit.Objects.NameValueSpinner;
import com.pelravia.budgetit.Objects.OverallBudgets;
import com.pelravia.budgetit.Objects.RunningBudget;
import com.pelravia.budgetit.Objects.Spending;
import com.pelravia.budgetit.SpinnerAdapters.nameValueSpinner;

import java.util.ArrayList;
import java.util.Locale;

public class AddExpenditureActivity extends AppCompatActivity {

    AmountEditText amount;
    ArrayList<OverallBudgets> Budget;
    /**
     * Null while the budget prompt row is selected; addToList records nothing and asks for a
     * budget while it is null.
     */
    OverallBudgets selectedB;
    String AllowanceStarts;
    /**
     * Set by addToList only when the selected budget id is positive, and then read by addSpend for
     * the running budget id.
     */
    RunningBudget current;

    DateHandler d;
    EditText desc;

    Outgoing bsp;
    DateBox date;
    RunningBudgets rbg;

    SpendingListAdapter spAdp;

    Spinner productsS;
    nameValueSpinner pspin;

    Spinner quantityS;
    nameValueSpinner qspin;

    Spinner budgetS;

    TextView subTot;

    Toaster t;

    /**
     * Defaults to 0 when the intent carries no "OAID" extra.
     */
    int OAllowanceID;


    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_add_expense);

        bsp = new Outgoing(this);
        rbg = new RunningBudgets(this);

        this.Budget = getIntent().getParcelableArrayListExtra("budget");
        this.OAllowanceID = getIntent().getIntExtra("OAID", 0);
        this.AllowanceStarts = getIntent().getStringExtra("StartDate");

        quantityS = ((Spinner)findViewById(R.id.quantity));
        productsS = ((Spinner)findViewById(R.id.productList));
        budgetS = ((Spinner)findViewById(R.id.budgetList));
        desc = ((EditText)findViewById(R.id.bsDesc));
        amount = ((AmountEditText)findViewById(R.id.bsAmount));
        date = (DateBox)findViewById(R.id.bsDate); //Date the expense occurred
        // No period of the allowance covers a later date than its latest period's end.
        date.setMax(new Allowances(this).getOneAllowance(OAllowanceID).Last);
        ListView spendingToAdd = (ListView)findViewById(R.id.pendingSpending); //list of spending to add
        subTot = (TextView)findViewById(R.id.subTot); //Subtotal of the recorded expenses

        d = new DateHandler();
        t = new Toaster(this, this);

        spAdp = new SpendingListAdapter(this, false);
        // Each time deleteClicked is called, the subtotal is recomputed from the adapter's total
        // so it stays in step with the pending list.
        spAdp.OnSpendingClickListener(new OnRecListener() {
            @Override
            public void deleteClicked(int index) {
                subTot.setText(new CS(AddExpenditureActivity.this).getCurText(spAdp.getTotal()));
            }
        });

        spendingToAdd.setAdapter(spAdp);

        setProducts();

        setBudgetsS();

        SlidingDrawer sliding = (SlidingDrawer)findViewById(R.id.Slider);
        final Button handle = (Button)findViewById(R.id.handle);

        sliding.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                handle.setText("▼ Hide Transactions ▼");
            }
        });

        sliding.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                handle.setText("▲ Show Transactions ▲");
            }
        });

        setResult(RESULT_CANCELED);
    }

    /**
     * A null start leaves the date box unchanged; otherwise the date is both limited to that start
     * and reset to it.
     */
    private void refreshMinDate(String min){
        if(min != null) {
            date.setMin(min);
            date.setDate(min);
        }
    }

    private void setBudgetsS(){
        ArrayList<NameValueSpinner> budgetSL = new ArrayList<>();
        // The "sBID" extra picks which budget is preselected by id, defaulting to 0.
        int sB = getIntent().getIntExtra("sBID", 0);

        for(int i = 0; i < Budget.size(); i++) {
            OverallBudgets x= Budget.get(i);
            // Each budget becomes an entry with its id, its name and a value of -1, added in
            // Budget's order, which the selection listener relies on.
            budgetSL.add(new NameValueSpinner(x.idNum, x.name, -1));
        }

        nameValueSpinner adp = new nameValueSpinner(this, R.id.budgetList, budgetSL, budgetS);
        adp.setPrompt("Select Budget", true);

        adp.isJustName(true);
        budgetS.setAdapter(adp);
        adp.setItemById(sB);

        budgetS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the prompt, so position i maps to Budget.get(i - 1); picking
                // position 2, for example, selects the second budget. A budget with a positive id
                // limits the expense date to its own start, and any other entry limits it to the
                // allowance start.
                if(i - 1 >= 0) {
                    selectedB = Budget.get(i - 1);
                    if (selectedB.idNum > 0){
                        refreshMinDate(selectedB.start);
                    } else {
                        refreshMinDate(AllowanceStarts);
                    }
                }
                else selectedB = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setProducts(){
        Products pd = new Products(this);
        pspin = new nameValueSpinner(this, productsS.getId(), pd.getProducts(), productsS);
        pspin.setPrompt("Choose a product. . .", true);
        // With no products, both the product and quantity spinners are hidden, and addSpend then
        // records a product id of -1.
        if(pspin.getCount() > 0) {
            productsS.setAdapter(pspin);

            productsS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // A row id of 0 is handled as the prompt: it clears the description, amount
                    // and product spinners but keeps the chosen budget.
                    if (l != 0) {
                        pullProductInf();
                    } else {
                        refresh(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            setQuantityS();
        } else {
            productsS.setVisibility(View.GONE);
            quantityS.setVisibility(View.GONE);
        }
    }

    private void setQuantityS(){
        ArrayList<NameValueSpinner> numbers = new ArrayList<NameValueSpinner>();
        // Offers quantities 1 to 100, held in the value field with an id of -1 and an empty name.
        for(int i = 1; i < 101; i++){
            numbers.add(new NameValueSpinner(-1, "", i));
        }

        qspin = new nameValueSpinner(this, R.id.quantity, numbers, quantityS);
        qspin.setPrompt("Quantity", false);
        qspin.isJustValue(true);
        quantityS.setAdapter(qspin);

        quantityS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(l != 0) {
                    setAmount();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setAmount(){
        // Unit price times quantity, formatted with two decimals in the UK locale so a point is
        // the separator; for example, 2.50 with quantity 3 gives "7.50".
        double newAmount = pspin.getDoubleValue() * ((nameValueSpinner)quantityS.getAdapter()).getIntValue();
        amount.setText(String.format(Locale.UK, "%.2f",newAmount));
    }

    private void pullProductInf() {
        NameValueSpinner selected = pspin.getItem();

        amount.setText(String.format(Locale.UK, "%.2f", selected.dvalue));
        // The description becomes the product's name and its desc joined by " - ".
        desc.setText(String.format("%s - %s",selected.name, selected.desc));
        // refresh passes false to this same call, so the quantity spinner's state follows whether
        // a product is chosen.
        qspin.setState(true);
    }


    public void ShowDate(View view) {
        ((DateBox) view).show(getFragmentManager());
    }

    public void addToList(View v){

        if(selectedB != null){
            if (selectedB.idNum > 0) {
                // Looks up the running budget that covers the chosen date; if none is found,
                // nothing is recorded and no message is shown.
                current = rbg.getRunningBudget(selectedB.idNum, date.getDate());
                if (current != null) {
                    try {
                        // A negative overspend is shown as a positive excess. For example, remain
                        // 20 and amount 25 give -5, which the dialog shows as 5.00. Text that is
                        // not a number throws here and is reported as invalid input.
                        double overspend = current.remain - Double.parseDouble(amount.getSText());

                        if (overspend >= 0) {
                            doAddToList();
                        } else {
                            // Confirming the dialog records the expense despite the overspend;
                            // dismissing it records nothing.
                            t.simpleAlertWithListener("Overspending", String.format("You are about to exceed your budget for the month by %.2f. \n\n Do you wish to continue?",0 - overspend), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    doAddToList();
                                }
                            }, true);
                        }
                    } catch (Exception e) {
                        t.ToastIt("Invalid Input");
                    }
                }
            } else {
                // An entry without a positive budget id skips the overspend check but needs a
                // non-empty description and an amount above 0.
                if(getString(desc).length() > 0){
                    if(getDouble(amount) > 0){
                        doAddToList();
                    } else {
                        t.ToastIt("Invalid Amount");
                    }
                } else {
                    t.ToastIt("Invalid Description");
                }
            }
        }
        else {
            t.ToastIt("Select the budget to assign the expense to");
        }
    }

    private void doAddToList(){
        // getDouble turns unparseable text into 0, but both paths in addToList check the amount
        // before reaching this point.
        addSpend(getDouble(amount), getString(desc), date.getDate());
    }

    private void addSpend(double amount, String desc, String date){
        int productID = -1;
        // The product id is taken only while the product spinner is shown, which happens only when
        // products exist.
        if(productsS.getVisibility() == View.VISIBLE)
            productID = pspin.getID();

        // A budget id that is not positive is stored as 0, and the running budget id is then 0
        // too. A positive id uses the current that addToList looked up just before.
        int BID = ((selectedB.idNum > 0) ? selectedB.idNum : 0);
        int rBID = (BID > 0) ? current.idNum : 0;
        int rspID = bsp.AddSpend(OAllowanceID, BID, rBID, productID, desc, amount, date);
        // The pending-list entry uses the id returned by Outgoing.AddSpend, with selectedB.idNum
        // as given and 0 as its third argument.
        spAdp.addSpend(new Spending(rspID, OAllowanceID, 0, selectedB.idNum, date, amount, desc));
        setResult(RESULT_OK);
        refresh(true);

        t.ToastIt("Expense Recorded");
    }

    /**
     * With false, only the entry fields and spinners are cleared; with true, as after a save, the
     * budget spinner also returns to its first row and the subtotal is refreshed.
     */
    public void refresh(boolean full){
        desc.setText("");
        amount.setText("");
        productsS.setSelection(0);
        quantityS.setSelection(0);
        qspin.setState(false);

        if(full) {
            budgetS.setSelection(0);
            subTot.setText(new CS(this).getCurText(spAdp.getTotal()));
        }
    }

    public String getString(EditText x){
        return x.getText().toString();
    }

    // Unparseable input counts as 0 so it is rejected as an invalid amount
    public double getDouble(AmountEditText x){
        try {
            return Double.parseDouble(x.getSText());
        } catch (NumberFormatException e) {
            // Returning 0 makes non-numeric text fail the positive-amount check in addToList.
            return 0;
        }
    }

    public void close(View view){
        finish();
    }
}
