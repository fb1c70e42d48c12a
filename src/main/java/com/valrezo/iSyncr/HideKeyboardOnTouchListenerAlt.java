/*
 * Touch listener with the same behaviour as HideKeyboardOnTouchListener. It hides the keyboard for
 * the touched view's window, using the RuleBuilder's context to reach the input service.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardOnTouchListenerAlt
        implements android.view.View.OnTouchListener
{

    HideKeyboardOnTouchListenerAlt(RuleBuilder rulebuilder)
    {
        super();
        owner = rulebuilder;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // False means the touch is not consumed here, so the view still receives it as usual.
        return false;
    }

    final RuleBuilder owner;
}
