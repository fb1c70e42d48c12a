/*
 * Dialog preference that edits a stored integer with a seek bar. onPrepareDialogBuilder inflates
 * the layout, sets the bar to the persisted value (75 when none is stored) and shows it as a
 * percentage. Bar changes come back to this class to refresh the label. onDialogClosed saves the
 * bar position only on a positive close. seekBar and percentText are set while the dialog is
 * built, and the change and close callbacks rely on that.
 */
package com.valrezo.iSyncr;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference
        implements android.widget.SeekBar.OnSeekBarChangeListener
{

    public SeekBarPreference(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        this.context = context;
    }

    private SeekBar seekBar;
    private TextView percentText;
    private Context context;

    // Left-pads the percentage to four characters.
    private String formatPercent(int percent)
    {
        // Example: 5 becomes "5%", then is padded to "  5%". 100 gives "100%" unchanged, because
        // padding is never negative.
        String s = percent + "%";
        int padding = 4 - s.length();
        for(int j = 0; j < padding; j++)
            s = " " + s;

        return s;
    }

    protected void onDialogClosed(boolean positiveResult)
    {
        // Cancelling or dismissing the dialog discards the moved position and keeps the stored
        // value.
        if(positiveResult)
            persistInt(seekBar.getProgress());
    }

    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        int progress = getPersistedInt(75);
        View view = (LayoutInflater.from(context)).inflate(R.layout.seek_preference, null);
        seekBar = (SeekBar)view.findViewById(R.id.sensebar);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);
        percentText = (TextView)view.findViewById(R.id.percent);
        percentText.setText(formatPercent(progress));
        builder.setView(view);
        // The superclass call runs after the custom view is attached to the builder.
        super.onPrepareDialogBuilder(builder);
    }

    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Fires for user drags and for setProgress calls alike, so the label always matches the
        // bar.
        percentText.setText(formatPercent(progress));
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
