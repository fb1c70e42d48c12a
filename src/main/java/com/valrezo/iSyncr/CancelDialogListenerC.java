/*
 * Dialog button handler that cancels the dialog on click; nothing else on the drive selection
 * activity is touched.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class CancelDialogListenerC
        implements android.content.DialogInterface.OnClickListener
{

    CancelDialogListenerC(SelectDriveActivity selectdriveactivity)
    {
        super();
        activity = selectdriveactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }

    final SelectDriveActivity activity;
}
