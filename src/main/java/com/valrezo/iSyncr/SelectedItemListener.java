/*
 * Spinner listener that stores the selected entry of the owning RuleBuilder's operations array as
 * the rule's current operation.
 */
package com.valrezo.iSyncr;

import android.view.View;
import android.widget.AdapterView;

class SelectedItemListener implements AdapterView.OnItemSelectedListener
{

    SelectedItemListener(RuleBuilder rulebuilder)
    {
        super();
        owner = rulebuilder;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // The position indexes operations directly, so the spinner entries must line up with that
        // array.
        owner.operation = owner.operations[i];
    }

    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final RuleBuilder owner;
}
