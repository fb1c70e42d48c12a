/*
 * Spinner listener that passes each selection, with all its arguments, to the owning RuleBuilder's
 * field handler.
 */
package com.valrezo.iSyncr;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectedListener
        implements android.widget.AdapterView.OnItemSelectedListener
{

    /**
     * All selection handling goes through the owner's onFieldSelected.
     */
    SpinnerItemSelectedListener(RuleBuilder rulebuilder)
    {
        super();
        owner = rulebuilder;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        owner.onFieldSelected(adapterview, view, i, l);
    }

    /**
     * Nothing happens when the selection clears, so the owner keeps whatever field it last
     * received.
     */
    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final RuleBuilder owner;
}
