/*
 * Dialog button handler that cancels its dialog; per Android, cancel also fires any cancel
 * listener registered on that dialog.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class CancelDialogListener
        implements android.content.DialogInterface.OnClickListener
{

    CancelDialogListener(SelectDriveActivity selectdriveactivity)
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
