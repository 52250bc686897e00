/*
 * Builds an alert dialog with Okay and Cancel buttons that are routed to its own onClick. It has
 * either a single text field or two fields taken from an inflated layout. Subclasses implement
 * onOkClicked, which receives the first field's text; its return value decides whether the dialog
 * is dismissed. Any button other than Okay dismisses the dialog.
 */
package com.dorlatra.stocktracker.ui.listedit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dorlatra.stocktracker.R;

public abstract class PromptDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener
{
	private final EditText input;
	/**
	 * Stays null in the first two constructors, so setInput2 and getInput2 throw
	 * NullPointerException on dialogs built that way.
	 */
	private final EditText input2;

	public PromptDialog(Context context, int title, int prompt)
	{
		super(context);
		setTitle(title);
		setMessage(prompt);

		input = new EditText(context);
		input2 = null;
		setView(input);
		setPositiveButton("Okay", this);
		setNegativeButton("Cancel", this);
	}

	public PromptDialog(Context context, String title, String prompt)
	{
		super(context);
		setTitle(title);
		setMessage(prompt);

		input2 = null;
		input = new EditText(context);
		setView(input);
		setPositiveButton("Okay", this);
		setNegativeButton("Cancel", this);
	}

	/**
	 * The inflated layout must contain EditText views with ids shares and avgprice; if either is
	 * missing, the matching field is null.
	 */
	public PromptDialog(Context context, String title, int shareinput)
	{
		super(context);
		setTitle(title);

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialoglayout = inflater.inflate(shareinput, null);
		setView(dialoglayout);

		input = (EditText) dialoglayout.findViewById(R.id.shares);
		input2 = (EditText) dialoglayout.findViewById(R.id.avgprice);

		setPositiveButton("Okay", this);
		setNegativeButton("Cancel", this);
	}

	public void onCancelClicked(DialogInterface dialog)
	{
		dialog.dismiss();
	}

	public abstract boolean onOkClicked(String input);

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == AlertDialog.BUTTON_POSITIVE)
		{
			// Dismisses only when the subclass returns true.
			if (onOkClicked(input.getText().toString()))
			{
				dialog.dismiss();
			}
		}
		else
			onCancelClicked(dialog);
	}

	public void setInput1(String s)
	{
		input.setText(s);
	}

	public void setInput2(String s)
	{
		input2.setText(s);
	}

	public String getInput1()
	{
		return input.getText().toString();
	}

	public String getInput2()
	{
		return input2.getText().toString();
	}
}
