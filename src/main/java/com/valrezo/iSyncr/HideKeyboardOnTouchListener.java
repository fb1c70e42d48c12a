package com.valrezo.iSyncr;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardOnTouchListener implements View.OnTouchListener
{
    final RuleBuilder owner;

    HideKeyboardOnTouchListener(RuleBuilder arulebuilder)
    {
        super();
        owner = arulebuilder;
    }

    /**
     * Returns false so the touch still reaches the view's own handling; this listener only hides
     * the soft keyboard.
     */
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        InputMethodManager inputmethodmanager;
        // The input manager comes from the owner's context.
        inputmethodmanager = (InputMethodManager)owner.context.getSystemService("input_method");
        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return false;
    }
}
