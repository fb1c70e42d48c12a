package com.valrezo.iSyncr;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

/**
 * Editor screen for the rules of LiveListListActivity.selectedPlaylist; it edits that shared
 * object directly and finishes at once when none is set.
 */
public class BuildLiveListActivity extends Activity
{
	/*
	 * This is the Activity class for:
	 * 
	 * 	rule_list.xml
	 * 
	 * 
	 * This activity operates based on a PlaylistData object called
	 * "selectedPlaylist".  It is a static member of LiveListListActivity
	 * 
	 * Simply a list of RuleBuilder objects and some list properties
	 * 
	 * This API provides operations for adding deleting and
	 * any other ruleList manipulations.  
	 */
	
	TextView titleView = null;
	Spinner typeSpinner = null;
	EditText nameEdit = null;
	DatePicker datePicker= null;
	CheckBox enabledBox = null;
	EditText filterEdit = null;
	Spinner sortSpinner = null;
	Button clearButton = null;
	Button addButton = null;
	Button cancelButton = null;
	Button saveButton = null;
	
	String[] typeOptions = null;
	String[] sortOptions = null;
	String[] dayOptions = null;
	String[] hourOptions = null;
	
	int minRuleCount = 1;
	int selectedIndex = 0;
	
	String name = null;
	String filterText = null;
	String sortText = null;
	
	
	// List 
	PlaylistData ruleList = null;
	
	// View 
	LinearLayout ruleContainer = null;
	LinearLayout buttonContainer = null;	
	
	Handler handler = new Handler();
	
	/*
	 * Make sure to call this whenever the view changes.  If there
	 * are no rules, disable the Save Button
	 */
	final void updateSaveEnabled()
	{
		// Needs ruleList and saveButton both assigned; onCreate calls this only after setting
		// both.
		int ruleCount = ruleList.rules.size();
		saveButton.setEnabled(ruleCount > 0);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Inflate the main view and set it as the view for this activity
		LayoutInflater linflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View mainView = linflater.inflate(R.layout.rule_list, null);
		setContentView(mainView);
		
		// Get the view for the rules
		ruleContainer = (LinearLayout)mainView.findViewById(R.id.test);
		
		// get the list object from the param that was set up before
		// this activity was created
		ruleList = LiveListListActivity.selectedPlaylist;
		
		// if there isnt one, just leave
		if (ruleList == null)
		{
			// finish() does not end onCreate, so the return is what keeps the loop below from
			// reading a null list.
			finish();
			return;
		}
		
		// Place all the rules in the view.
		for (RuleBuilder rbItem : (List<RuleBuilder>) ruleList.rules)
		{
			// Each rule is reset before its view is built, and views are added in list order, so
			// on-screen order matches ruleList.rules.
			rbItem.reset();
			View ruleViewItem = rbItem.createView(this, ruleList);
			ruleContainer.addView(ruleViewItem);
		}
		
		// Add all the listeners
		((Button)findViewById(R.id.clear)).setOnClickListener(new ClearListClickListener(this));
		
		((Button)findViewById(R.id.add)).setOnClickListener(new AddClickListener(this));
		
		saveButton = (Button)findViewById(R.id.save);
		saveButton.setOnClickListener(new SaveClickListener(this));
		// With an empty rule list Save starts disabled.
		updateSaveEnabled();
	
		// keep the soft keyboard hidden
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}		
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Creates the dialogs displayed by this activity
		Dialog dialog = null;
		// A failure while building RuleDialog is swallowed and leaves dialog null, so such
		// failures and every id other than 12 fall through to the superclass.
		try
		{
			switch (id)
			{
				case 12:
				{
					// return dialog box for editing live list rules
					Dialog rdb = new RuleDialog(this, this);
					dialog = rdb;
					break;
				}
			}
		}
		catch (Exception ex)
		{
		}	
		
		if (dialog == null)
			dialog = super.onCreateDialog(id);
		
		return dialog;
	}
	
}
