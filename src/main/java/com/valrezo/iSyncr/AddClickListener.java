/*
 * Adds a blank rule to BuildLiveListActivity's edited list, puts its view in the rule container
 * and refreshes the save button.
 */
package com.valrezo.iSyncr;

import android.view.View;

/**
 * Adds a rule on the first field to the edited list and shows it expanded.
 */
class AddClickListener implements View.OnClickListener
{
	final BuildLiveListActivity activity;

	AddClickListener(BuildLiveListActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		// Loads the names first so that getFieldNames has a first entry to use as the new rule's
		// field.
		RuleBuilder.loadFieldNames(activity);
		RuleBuilder rule = new RuleBuilder(false, RuleBuilder.getFieldNames()[0], "is", "");
		activity.ruleList.addRule(rule);
		activity.ruleContainer.addView(rule.createView(activity, activity.ruleList));
		activity.updateSaveEnabled();
	}
}
