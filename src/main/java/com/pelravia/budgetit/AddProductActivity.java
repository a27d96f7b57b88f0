/*
 * Creates, edits and deletes products in the Products store from a single form. A spinner lists
 * existing products behind a "Create New" prompt; picking one copies it into the form through
 * pullProductInf and sets isExisting. That flag switches CreateProduct from adding to a confirmed
 * edit and enables DeleteProduct. After any change, refresh clears the form, rebuilds the spinner
 * and resets isExisting.
 */
package com.pelravia.budgetit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelravia.budgetit.Databases.Products;
import com.pelravia.budgetit.Objects.NameValueSpinner;
import com.pelravia.budgetit.SpinnerAdapters.nameValueSpinner;

public class AddProductActivity extends AppCompatActivity {
    EditText amount, desc, name;
    Products pro;
    Toaster toast;
    /**
     * True while the form shows a product picked from the spinner; false means saving creates a
     * new product.
     */
    boolean isExisting = false;
    Spinner productsS;
    nameValueSpinner pspin;
    /**
     * Product last picked in the spinner; its id drives edits and deletes, and its name is the one
     * duplicate the name check allows.
     */
    NameValueSpinner selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);

        name = (EditText) findViewById(R.id.pName);
        amount = (EditText) findViewById(R.id.pAmount);
        desc = (EditText) findViewById(R.id.pDesc);

        pro = new Products(this);
        toast = new Toaster(this, this);

        productsS = (Spinner) findViewById(R.id.productList);
        setProducts();

    }

    public void CreateProduct(View view) {
        // Checks run in order: blank name, duplicate name, then an amount above zero. For example,
        // editing a product named Milk and saving it still named Milk passes the duplicate test,
        // but renaming it to another existing product's name is refused.
        if (getString(name).length() > 0) {
            // The name must be unique; while editing, the product may keep its own name.
            if (pro.NameCheck(getString(name)) && !(isExisting && getString(name).equals(selected.name))) {
                toast.ToastIt("The product already exists (name must be unique)");
            } else if (getAmount(amount) > 0) {
                if (!isExisting) {
                    pro.addProduct(getString(name), getString(desc), getAmount(amount));
                    toast.ToastIt("Product successfully added");
                    refresh();
                } else {
                    // The update, toast and refresh run only in the dialog's listener, so the form
                    // values are read when the user confirms, not when CreateProduct was called.
                    toast.simpleAlertWithListener("Historic Expenditure", "All expenditures under this product will be updated with the new name and description. Do you wish to continue?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pro.editProduct(selected.id, getString(name), getString(desc), getAmount(amount));
                            toast.ToastIt("Product Updated");
                            refresh();
                        }
                    }, true);
                }
            } else {
                toast.ToastIt("Amount must be higher than 0.00");
            }
        } else {
            toast.ToastIt("Name cannot be blank");
        }
    }

    public void DeleteProduct(View view) {
        // Deleting needs a product loaded from the spinner; in create mode there is nothing to
        // remove.
        if (!isExisting) {
            toast.ToastIt("Choose an existing product to delete");
        } else {
            toast.simpleAlertWithListener("Confirm", "Are you sure you want to delete this product?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pro.DeleteProduct(selected.id);
                    toast.ToastIt("Product Removed");
                    refresh();
                }
            }, true);
        }
    }

    /**
     * Rebuilding the spinner after a write makes added, renamed or deleted products show up in it.
     */
    private void refresh() {
        name.setText("");
        desc.setText("");
        amount.setText("");
        setProducts();
        isExisting = false;
    }

    /**
     * Puts the form in create mode and moves the spinner back to position 0. The selection
     * listener calls it with null, and view is not used in the body.
     */
    public void createNew(View view) {
        name.setText("");
        desc.setText("");
        amount.setText("");
        isExisting = false;
        productsS.setSelection(0);
    }

    private String getString(EditText e) {
        return e.getText().toString();
    }

    // Unparseable input counts as 0 so it is rejected by the amount check
    private double getAmount(EditText e) {
        try {
            return Double.parseDouble(e.getText().toString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Each call builds a fresh adapter from the current products. When it reports no items, the
     * spinner is hidden and the adapter and listener are not replaced.
     */
    private void setProducts() {
        Products pd = new Products(this);
        pspin = new nameValueSpinner(this, productsS.getId(), pd.getProducts(), productsS);
        pspin.setPrompt("Create New", true);
        if (pspin.getCount() > 0) {
            productsS.setAdapter(pspin);
            productsS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Id 0 is treated as the prompt row: choosing it while editing drops back to
                    // create mode, and any other id loads that product into the form.
                    if (id != 0) {
                        pullProductInf();
                    } else if (isExisting) {
                        createNew(null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            productsS.setVisibility(View.GONE);
        }
    }

    private void pullProductInf() {
        // Copies the chosen product's name, amount and description into the form, then switches to
        // edit mode.
        selected = pspin.getItem();
        name.setText(selected.name);
        amount.setText(selected.getDouble());
        desc.setText(selected.desc);
        isExisting = true;
    }

    public void Close(View view) {
        finish();
    }
}
