/*
 * Dialog button handler that closes the whole drive selection activity; unlike the cancel
 * handlers, it does not cancel the dialog itself first.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class FinishActivityListener
        implements android.content.DialogInterface.OnClickListener
{

    FinishActivityListener(SelectDriveActivity selectdriveactivity)
    {
        super();
        activity = selectdriveactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }

    final SelectDriveActivity activity;
}
