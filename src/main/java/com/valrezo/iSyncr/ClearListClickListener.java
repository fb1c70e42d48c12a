/*
 * Clears every rule from the live list builder when its button is clicked. It hides the soft
 * keyboard, empties both the rule views and the rule data, then recomputes whether saving is
 * enabled.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ClearListClickListener
        implements android.view.View.OnClickListener
{

    ClearListClickListener(BuildLiveListActivity buildlivelistactivity)
    {
        super();
        activity = buildlivelistactivity;
    }

    public void onClick(View view)
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Views and rule data are cleared together so the screen matches the list.
        // updateSaveEnabled runs last so it sees the empty list.
        activity.ruleContainer.removeAllViews();
        activity.ruleList.rules.clear();
        activity.updateSaveEnabled();
    }

    final BuildLiveListActivity activity;
}
