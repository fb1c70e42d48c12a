/*
 * Touch listener that hides the soft keyboard for the touched view's window. It looks up the input
 * service through the owning RuleBuilder's context.
 */
package com.valrezo.iSyncr;

import android.content.Context;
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

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after the keyboard is hidden.
        return false;
    }
}
