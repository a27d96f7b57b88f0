package com.pelravia.begdatadisplay.Component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelravia.begdatadisplay.R;

/**
 * Handles toaster ,alert,  and dialogs
 */
public class Toaster {

    private Context context;
    private Toast multiMessage;
    private AlertDialog donError;
    private AlertDialog.Builder dialog;

    //A construction of this class
    public Toaster(Context context) {
        this.context = context;
    }

    //A second construction for this class that allows a dialog context
    public Toaster(Context context, Context dialogContext) {
        // Only this constructor creates the builder, and the alert methods need it.
        this.context = context;
        dialog = new AlertDialog.Builder(dialogContext, R.style.AlertDialog);

    }

    public void ToastIt(String tMessage) {
        ToastIt(tMessage, Gravity.CENTER_HORIZONTAL);
    }

    //The Toaster to be made
    public void ToastIt(String tMessage, int Position) {

        //kill off the current one if there is one
        if (multiMessage != null) {
            multiMessage.cancel();
        }

        multiMessage = Toast.makeText(this.context, tMessage, Toast.LENGTH_SHORT);
        View view = multiMessage.getView();
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setTextColor(context.getResources().getColor(R.color.BLACK));
        text.setShadowLayer(0, 0, 0, android.graphics.Color.TRANSPARENT);
        view.setBackgroundResource(R.drawable.toast);
        text.setPadding(30, 10, 30, 10);
        // Position is combined with CENTER; the default adds CENTER_HORIZONTAL.
        multiMessage.setGravity(Gravity.CENTER | Position, 0, 0);
        multiMessage.show();
    }

    //A Simple Alert Builder for the Dialog Type system
    public void simpleAlertWithListener(String Title, String Message, DialogInterface.OnClickListener ok) {
        //sets the things
        dialog.setTitle(Title);
        dialog.setCancelable(true);
        dialog.setMessage(Message);
        // The builder is shared, so settings such as an icon carry over into later dialogs built
        // from it.
        dialog.setPositiveButton("Ok", ok);
        donError = dialog.create();
        //shows it
        donError.show();
    }

    public void simpleAlertIt(String Title, String Message, Drawable x) {
        //sets the things
        dialog.setTitle(Title);
        dialog.setCancelable(true);
        dialog.setMessage(Message);
        if (x != null) {
            dialog.setIcon(x);
        }
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //kill it
                dialog.cancel();
            }
        });

        donError = dialog.create();
        //shows it
        donError.show();

    }

    public void simpleAlertIt(String Title, String Message) {
        simpleAlertIt(Title, Message, null);
    }

    //test to see if there is an alert on display
    public boolean isAlert() {
        // donError is null until an alert has been created, and then no alert is on display.
        return donError != null && donError.isShowing();
    }

    /**
     * Call after the alert is shown, because getButton returns null before that. Replacing the
     * button's click listener also stops it from dismissing the dialog by itself.
     */
    public void setAlertListener(View.OnClickListener ok) {

        Button OK_BUT = donError.getButton(DialogInterface.BUTTON_POSITIVE);
        OK_BUT.setOnClickListener(ok);

    }

    public void cancel() {
        // The toast is cancelled only when no alert is showing.
        if (!isAlert()) {
            if (this.multiMessage != null) {
                this.multiMessage.cancel();
            }
        } else {
            this.donError.cancel();
        }
    }
}
