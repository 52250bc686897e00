/*
 * Builds an AlertDialog that asks for text, using either a single EditText made in code or a
 * layout resource whose two fields supply the inputs. The builder registers itself as the listener
 * for both buttons. onClick sends Okay to the subclass's onOkClicked with the first field's text,
 * and any other button to onCancelClicked. The subclass's return value decides whether dismiss is
 * called after Okay.
 */
package com.dorlatra.stocktr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dorlatra.stocktracker.R;

public abstract class PromptDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener{

    private final EditText input;
    /**
     * Only the layout-resource constructor sets this; the other two leave it null, so setInput2
     * and getInput2 depend on that constructor.
     */
    private final EditText input2;

    public PromptDialog(Context context, String title, String message) {
        super(context);
        this.setTitle(title);
        this.setMessage(message);
        input2 = null;
        input = new EditText(context);
        this.setView(input);
        this.setPositiveButton("Okay", this);
        this.setNegativeButton("Cancel", this);
    }

    public PromptDialog(Context context, int title, int message) {
        super(context);
        this.setTitle(title);
        this.setMessage(message);
        input = new EditText(context);
        input2 = null;
        this.setView(input);
        this.setPositiveButton("Okay", this);
        this.setNegativeButton("Cancel", this);
    }

    public PromptDialog(Context context, String title, int resource) {
        super(context);

        this.setTitle(title);

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(resource, null);
        this.setView(promptsView);

        // Both fields are looked up by fixed ids, so the inflated layout must contain views with
        // the ids shares and avgprice, or these stay null.
        input = (EditText)promptsView.findViewById(R.id.shares);
        input2 = (EditText)promptsView.findViewById(R.id.avgprice);

        this.setPositiveButton("Okay", this);
        this.setNegativeButton("Cancel", this);
    }

    public void onCancelClicked(DialogInterface dialog) {
        dialog.dismiss();

    }

    public abstract boolean onOkClicked(String input);
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button reads the text. The negative button and any other value go to
        // onCancelClicked, and dismiss is called after Okay only when onOkClicked returns true.
        if (which == DialogInterface.BUTTON_POSITIVE){
            if(onOkClicked(input.getText().toString()))
                dialog.dismiss();
        } else 
            onCancelClicked(dialog);
    }

    public void setInput1(String str){
        input.setText(str);
    }
    public void setInput2(String str){
        input2.setText(str);
    }
    public String getInput1(){
        return input.getText().toString();
    }
    public String getInput2(){
        return input2.getText().toString();
    }
}
