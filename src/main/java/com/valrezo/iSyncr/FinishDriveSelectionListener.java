/*
 * Dialog button handler that asks the drive selection activity to show its friendly warning and
 * then cancels the current dialog.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class FinishDriveSelectionListener
        implements android.content.DialogInterface.OnClickListener
{

    FinishDriveSelectionListener(SelectDriveActivity selectdriveactivity)
    {
        super();
        activity = selectdriveactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The warning is requested before this dialog is cancelled.
        activity.showFriendlyWarning();
        dialoginterface.cancel();
    }

    final SelectDriveActivity activity;
}
