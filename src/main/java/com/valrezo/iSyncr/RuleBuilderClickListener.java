/*
 * Handles a tap on a rule's summary button by hiding the soft keyboard for that window, then
 * expanding the tapped rule and collapsing the others. It relies on the rule's context, which
 * createView sets.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RuleBuilderClickListener implements View.OnClickListener
{
    final RuleBuilder ruleBuilder;

    RuleBuilderClickListener(RuleBuilder ruleBuilder)
    {
        this.ruleBuilder = ruleBuilder;
    }

    public void onClick(View view)
    {
        InputMethodManager imm = (InputMethodManager)ruleBuilder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        ruleBuilder.collapseOthers();
    }
}
