/*
 * Second setup screen for choosing SD card (1) or internal memory (2) as the play count location.
 * On resume it preselects from MediaButtonHelper.getResolvedInstallSelection, and Next stays
 * disabled until one of the two options is checked. Clicking Next saves the code with
 * setPlayCountLocation, closes this screen and starts the tutorial.
 */
package com.valrezo.iSyncr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.valrezo.mediaWidget.MediaButtonHelper;

public class SelectPlayCountActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup driveGroup;
	private Button nextButton;

	private void restoreSelection() {
		// Any value other than 1 or 2, such as 3 or -1, checks nothing and disables Next.
		final int selection = MediaButtonHelper.getResolvedInstallSelection(this);
		switch (selection) {
			case 1:
				driveGroup.check(R.id.sd_card_selection);
				break;
			case 2:
				driveGroup.check(R.id.internal_memory_selection);
				break;
			default:
				nextButton.setEnabled(false);
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Exceptions are swallowed, so a failure simply leaves Next as it was.
		try {
			int enableIt = -1;
			switch (driveGroup.getCheckedRadioButtonId()) {
			case R.id.sd_card_selection: // sdCardIndex
				enableIt = 1;
				break;
			case R.id.internal_memory_selection: // internal_memory_selection:
				enableIt = 2;
				break;
			default:
				enableIt = -1;
				break;
			}
			if (enableIt != -1)
				nextButton.setEnabled(true);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onClick(View view) {
		try {
			// Next is enabled only after choosing 1 or 2, but -1 is what gets stored if the group
			// is empty.
			int playcountsel = -1;
			switch (driveGroup.getCheckedRadioButtonId()) {
			case R.id.sd_card_selection: // sdCardIndex
				playcountsel = 1;
				break;
			case R.id.internal_memory_selection: // internal_memory_selection:
				playcountsel = 2;
				break;
			default:
				playcountsel = -1;
				break;
			}

			MediaButtonHelper.setPlayCountLocation(this, playcountsel);
			// Because this activity finishes, pressing back from the tutorial does not return
			// here.
			finish();
			Launcher.launchTutorial(this);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_playcount_drive);

		driveGroup = (RadioGroup) findViewById(R.id.select_playcount_drive_radio_group);
		nextButton = (Button) findViewById(R.id.next);

		driveGroup.setOnCheckedChangeListener(this);

		nextButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		restoreSelection();
	}
}
