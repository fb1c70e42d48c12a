/*
 * Dialog button handler that cancels the dialog and then asks the drive selection activity to
 * finish its selection.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class CancelAndRefreshListener
        implements android.content.DialogInterface.OnClickListener
{

    CancelAndRefreshListener(SelectDriveActivity selectdriveactivity)
    {
        super();
        activity = selectdriveactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The dialog is cancelled before finishSelection runs.
        dialoginterface.cancel();
        activity.finishSelection();
    }

    final SelectDriveActivity activity;
}
