/*
 * Shows toasts and alert dialogs for one screen. ToastIt shows one styled short toast at a time,
 * cancelling the previous one it made. Each alert method configures a single shared
 * AlertDialog.Builder, creates and shows a dialog, and keeps it in donError so that isAlert,
 * setAlertListener and cancel can reach it. Only the two-context constructor creates the builder,
 * so the alert methods need an object built that way.
 */
package com.pelravia.budgetit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Toaster {

    private Context context;
    private AlertDialog.Builder dialog;
    private Toast multiMessage;
    private AlertDialog donError;

    /**
     * This constructor leaves dialog null, so an object built here supports toasts only.
     */
    public Toaster(Context con) {
        context = con;
    }
    /**
     * con styles the toasts; dcon builds the dialogs with the R.style.AlertDialog theme.
     */
    public Toaster(Context con,Context dcon) {
        context = con;
        // Every alert method reuses this builder and sets its own buttons, but other settings carry
        // into later dialogs. For example, an icon set once stays, because a null icon is never
        // applied.
        dialog = new AlertDialog.Builder(dcon,R.style.AlertDialog);
    }

    public void ToastIt(String tMessage)
    {
        ToastIt(tMessage, Gravity.CENTER_HORIZONTAL);
    }
    // Toast a Short Message Only
    public void ToastIt(String tMessage,int Position)
    {
        // Cancelling the previous toast lets a new message replace it at once instead of waiting
        // in the queue.
        if(multiMessage!=null)
            multiMessage.cancel();
        multiMessage = Toast.makeText(context,tMessage,Toast.LENGTH_SHORT);
        View v = multiMessage.getView();
        // The message TextView is looked up inside the toast's stock view so that its colour,
        // shadow and padding can be restyled.
        TextView text = (TextView) v.findViewById(android.R.id.message);
        text.setTextColor(context.getResources().getColor(R.color.WHITE));
        text.setShadowLayer(0,0,0, Color.TRANSPARENT);
        v.setBackgroundResource(R.drawable.toast);
        text.setPadding(30, 10, 30, 10);
        // Position is a Gravity flag combined with CENTER. The default,
        // Gravity.CENTER_HORIZONTAL, is already included in CENTER.
        multiMessage.setGravity(Gravity.CENTER|Position,0,0);
        multiMessage.show();
    }

    /**
     * cancellable only adds a Cancel button. setCancelable(true) still lets the back key close the
     * dialog either way.
     */
    public void simpleAlertWithListener(String Title , String Message, DialogInterface.OnClickListener ok, boolean cancellable){
        dialog.setTitle(Title);
        dialog.setCancelable(true);
        dialog.setMessage(Message);
        dialog.setPositiveButton("Ok", ok);
        // Buttons left by an earlier alert on the builder are cleared.
        dialog.setNeutralButton(null, null);
        dialog.setNegativeButton(null, null);
        if(cancellable)
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        donError = dialog.create();
        donError.show();

    }
    /**
     * ok is the positive button and no the neutral one, and Cancel, the negative button, only
     * dismisses.
     */
    public void simpleAlertWith2ListenerAndACancel(String Title , String Message, DialogInterface.OnClickListener ok,String okText, DialogInterface.OnClickListener no, String noText){
        dialog.setTitle(Title);
        dialog.setCancelable(true);
        dialog.setMessage(Message);
        dialog.setPositiveButton(okText, ok);
        dialog.setNeutralButton(noText, no);
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        donError = dialog.create();
        donError.show();

    }
    /**
     * Ok closes the dialog through cancel, so any cancel listener on it also fires.
     */
    public void simpleAlertIt(String Title , String Message,Drawable x){
        dialog.setTitle(Title);
        dialog.setCancelable(true);
        dialog.setMessage(Message);
        if(x!=null)
            dialog.setIcon(x);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog.setNeutralButton(null, null);
        dialog.setNegativeButton(null, null);
        donError = dialog.create();

    donError.show();

    }
    // Pop up a confromation box
    public void simpleAlertIt(String Title , String Message){
       simpleAlertIt(Title,Message,null);
    }

    /**
     * False until an alert has been shown.
     */
    public boolean isAlert(){

        return donError != null && donError.isShowing();
    }

    /**
     * Call only after an alert has been shown: donError is null before the first alert. Replacing
     * the button's click listener means a tap no longer closes the dialog unless ok does so.
     */
    public void setAlertListener(View.OnClickListener ok){

        Button OK_BUT = donError.getButton(DialogInterface.BUTTON_POSITIVE);
        OK_BUT.setOnClickListener(ok);
    }

    /**
     * Closes the showing alert if there is one, otherwise the last toast, never both.
     */
    public void cancel(){

        if(!isAlert()) {
            if(multiMessage != null)
                multiMessage.cancel();
        } else
            donError.cancel();

    }



}
