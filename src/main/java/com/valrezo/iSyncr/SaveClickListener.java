/*
 * Handles the Save button of BuildLiveListActivity: every rule copies its inputs from its views,
 * and then dialog 12 opens, so the dialog sees current values.
 */
package com.valrezo.iSyncr;

import android.view.View;

/**
 * Takes every rule's inputs into the list, then asks for the list's name and limits (dialog 12).
 */
class SaveClickListener implements View.OnClickListener
{
	final BuildLiveListActivity activity;

	SaveClickListener(BuildLiveListActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		// The rules list is cast unchecked; each readValues call has to finish before showDialog,
		// otherwise dialog 12 would see stale rule values.
		for (RuleBuilder rule : (java.util.List<RuleBuilder>) activity.ruleList.rules)
			rule.readValues();
		activity.showDialog(12);
	}
}
