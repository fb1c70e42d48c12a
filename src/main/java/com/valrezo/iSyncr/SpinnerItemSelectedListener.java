package com.valrezo.iSyncr;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectedListener
        implements android.widget.AdapterView.OnItemSelectedListener
{

    /**
     * All selection handling goes through RuleBuilder.onFieldSelected, with the owner passed
     * explicitly.
     */
    SpinnerItemSelectedListener(RuleBuilder rulebuilder)
    {
        super();
        owner = rulebuilder;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        RuleBuilder.onFieldSelected(owner, adapterview, view, i, l);
    }

    /**
     * Leaves the owner's state unchanged.
     */
    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final RuleBuilder owner;
}
