/*
 * Lets the user pick SD card, internal memory, both, or no install, then saves the choice through
 * MediaButtonHelper and runs ExecutableInstaller, reporting each outcome with a numbered dialog.
 * Each resume adapts the radio options to the storage StorageLocator finds and starts a license
 * check thread that reports back through the DriveSelectionListener callbacks. It then restores
 * the saved choice. The selection codes 1 to 4, and -1 for none, are shared by
 * getSelectedDriveType, updateSelection, onClick and finishSelection.
 */
package com.valrezo.iSyncr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrezo.automount.Logger;
import com.valrezo.automount.UmsSettings;
import com.valrezo.mediaWidget.MediaButtonHelper;

public class SelectDriveActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, DriveSelectionListener {

	private RadioGroup driveRadioGroup;
	private TextView statusText;
	private Button nextButton;
	private RadioButton sdCardRadio, internalRadio;
	LicenseChecker driveListener;

	/**
	 * Stack trace text from the last install failure, set just before showDialog(7) so dialog 7
	 * has a message to show.
	 */
	private String errorMessage = null;

	/**
	 * Shows dialog 1 when install returns true and 5 when it returns false. Dialog 6 appears when
	 * no storage is available or the installer throws MountedException, and 7 with the stack trace
	 * for any other exception. The MountedException catch must come before Exception, since Java
	 * rejects a subclass catch that follows its superclass.
	 */
	private boolean tryInstall(Context context) {
		boolean result = false;
		try {
			if (StorageLocator.isStorageAvailable()) {
				ExecutableInstaller ei = new ExecutableInstaller(this);
				try {
					result = ei.install(true);
					if (result) {
						showDialog(1);
					} else {
						showDialog(5);
					}
				} catch (final MountedException ex) {
					showDialog(6);
				} catch (final Exception ex) {
					errorMessage = Logger.stackTraceToString(ex);
						showDialog(7);
				}
			} else {
				showDialog(6);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Maps the checked radio id to the stored code: 1 SD card, 2 internal, 3 both, 4 do not
	 * install, and -1 when nothing is checked.
	 */
	private int getSelectedDriveType() {
		int retValue = -1;
		switch (driveRadioGroup.getCheckedRadioButtonId()) {
		case R.id.sd_card_selection: // sdCardIndex
			retValue = 1;
			break;
		case R.id.internal_memory_selection: // internal_memory_selection:
			retValue = 2;
			break;
		case R.id.both_selection:
			retValue = 3;
			break;
		case R.id.do_not_install:
			retValue = 4;
			break;
		default:
			retValue = -1;
		}
		return retValue;
	}

	private void updateSelection() {
		configureDriveOptions();

		// The license check runs on its own thread with this activity as its listener, so a trial
		// start leads to dialog 2.
		new Thread(new LicenseCheckRunnable2(this, this)).start();
		// RadioGroup.check fires onCheckedChanged, which enables Next. With no saved choice (-1),
		// Next starts disabled; codes outside 1 to 4 leave the group untouched.
		switch (MediaButtonHelper.getInstallSelection(this)) {
		case -1:
			nextButton.setEnabled(false);
			break;
		case 1:
			driveRadioGroup.check(R.id.sd_card_selection);
			break;
		case 2:
			driveRadioGroup.check(R.id.internal_memory_selection);
			break;
		case 3:
			driveRadioGroup.check(R.id.both_selection);
			break;
		case 4:
			driveRadioGroup.check(R.id.do_not_install);
			break;
		default:
			return;
		}
	}

	/**
	 * Targets SelectPlayCountActivity in this package by class name, starting it with
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private void openPlayCountSelection() {
		Intent launch = new Intent();
		launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launch.setComponent(new ComponentName(getPackageName(),
				"com.valrezo.iSyncr.SelectPlayCountActivity"));
		startActivity(launch);
	}

	private void showUninstallDialog() {
		try {
			showDialog(3);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the saved choice rather than the radio group. Code 3 (both) continues to the play
	 * count location screen and any other value goes to the tutorial; this screen finishes either
	 * way.
	 */
	final void finishSelection() {
		final int driveSelection = MediaButtonHelper
				.getInstallSelection(SelectDriveActivity.this);
		switch (driveSelection) {
		case 3:
			openPlayCountSelection();
			break;
		default:
			Launcher.launchTutorial(SelectDriveActivity.this);
			break;
		}
		finish();
	}

	final void showFriendlyWarning() {
		try {
			showDialog(4);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * With neither storage present, the whole group is hidden and a notice shown. With both
	 * present, the SD and internal labels are used. With only SD storage, the SD and both options
	 * are hidden and the internal option is relabeled as USB storage. With only external storage,
	 * the internal and both options are hidden and the SD option gets that label.
	 */
	private void configureDriveOptions() {
		boolean externalExists = StorageLocator.isExternalPresent();
		boolean sdCardExists = StorageLocator.isSdStorageAvailable();
		if (!sdCardExists && !externalExists) {
			driveRadioGroup.setVisibility(View.GONE);
			statusText.setText(R.string.no_drives);
		} else if (sdCardExists && externalExists) {
			sdCardRadio.setText(R.string.SDCardStorage);
			internalRadio.setText(R.string.InternalStorage);
		} else if (sdCardExists) {
			hideSdCardOption();
			hideBothOption();
			internalRadio.setText(R.string.USBStorage);
		} else if (externalExists) {
			hideInternalOption();
			hideBothOption();
			sdCardRadio.setText(R.string.USBStorage);
		}
	}

	private void hideSdCardOption() {
		View v = findViewById(R.id.sd_card_selection);
		// findViewById returns null when the id is not in the current layout, so the check avoids
		// a crash.
		if (v != null)
			v.setVisibility(View.GONE);
	}

	private void hideInternalOption() {
		View v = findViewById(R.id.internal_memory_selection);
		if (v != null)
			v.setVisibility(View.GONE);
	}

	private void hideBothOption() {
		View v = findViewById(R.id.both_selection);
		if (v != null)
			v.setVisibility(View.GONE);
	}

	@Override
	public void onTrialEnded() {
	}

	@Override
	public void onLicenseStatus(int progress) {
	}

	@Override
	public void onTrialStarted() {
		showDialog(2);
	}

	@Override
	public void onCheckedChanged(RadioGroup g, int checkedId) {
		// This only ever enables Next; nothing here disables it again.
		if (getSelectedDriveType() != -1)
			nextButton.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		// The choice is saved before acting, so code that later reads getInstallSelection, such as
		// finishSelection, sees it.
		final int driveSelection = getSelectedDriveType();
		MediaButtonHelper.setInstallSelection(SelectDriveActivity.this,
				driveSelection);
		switch (driveSelection) {
		case 4:
			showUninstallDialog();
			break;
		default:
			tryInstall(SelectDriveActivity.this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_drive);

		driveRadioGroup = (RadioGroup) findViewById(R.id.select_drive_radio_group);
		statusText = (TextView) findViewById(R.id.top_of_view);
		nextButton = (Button) findViewById(R.id.next);

		sdCardRadio = (RadioButton) findViewById(R.id.sd_card_selection);
		internalRadio = (RadioButton) findViewById(R.id.internal_memory_selection);

		driveRadioGroup.setOnCheckedChangeListener(this);

		nextButton.setOnClickListener(this);

		// The listeners are already wired, but on Honeycomb or later the activity finishes at once
		// and hands off to the launcher.
		if (UmsSettings.isHoneycombOrLater()) {
			finish();
			Launcher.openLauncher(this);
		}
	}

	/**
	 * The managed-dialog mechanism calls this the first time an id is shown and reuses that dialog
	 * afterward. A builder failure is swallowed and yields null, as does an unlisted id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case 1:
			try {
				dialog = new AlertDialog.Builder(SelectDriveActivity.this)
				.setMessage(getString(R.string.EXEStatusSuccess))
				.setTitle(R.string.InstallationStatus).
				setNeutralButton(R.string.OK,
						new FinishDriveSelectionListener(this)).create();
			} catch (Exception ex) {
			}
			break;
		case 2:
			try {
				// Not cancelable, so back and outside touches do nothing and the user must press
				// one of its two buttons.
				dialog = new AlertDialog.Builder(SelectDriveActivity.this)
						.setTitle(R.string.invalid_license_title)
						.setMessage(R.string.invalid_license_message)
						.setCancelable(false)
						.setPositiveButton(R.string.purchase_app,
								new PurchaseListener(SelectDriveActivity.this))
						.setCancelable(false)
						.setNegativeButton(R.string.no_purchase,
								new FinishActivityListener(
										SelectDriveActivity.this)).create();

			} catch (Exception ex) {

			}
			break;
		case 3:
			try {
				dialog = new AlertDialog.Builder(SelectDriveActivity.this)
						.setMessage(getString(R.string.uninstall_message))
						.setTitle(R.string.Uninstall).setNeutralButton(R.string.OK,
								new CancelDialogListener(this)).create();
			} catch (Exception ex) {
			}
			break;
		case 4:
			try {
				dialog = new AlertDialog.Builder(SelectDriveActivity.this)
				.setMessage(getString(R.string.friendly_warning))
				.setTitle(R.string.FriendlyAdvice).
				setNeutralButton(R.string.OK,
						new CancelAndRefreshListener(this)).create();
			} catch (Exception ex) {
			}
			break;
		case 5:
			try {
				dialog = new AlertDialog.Builder(SelectDriveActivity.this)
				.setMessage(getString(R.string.EXEStatusNOSD))
				.setTitle(R.string.InstallationStatus).
				setNeutralButton(R.string.OK,
						new CancelDialogListenerB(this)).create();
			} catch (Exception ex) {
			}
			break;
		case 6:
			try {
				dialog = new AlertDialog.Builder(SelectDriveActivity.this)
				.setMessage(R.string.StorageMounted)
				.setTitle(R.string.InstallationStatus).
				setNeutralButton(R.string.OK,
						new CancelDialogListenerC(this)).create();
			} catch (Exception ex) {
			}
			break;
		case 7:
			try {
				dialog = new AlertDialog.Builder(SelectDriveActivity.this)
				.setMessage(errorMessage)
				.setTitle(R.string.GeneralException).
				setNeutralButton(R.string.OK,
						new CancelDialogListenerD(this)).create();
			} catch (Exception ex) {
			}
			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so storage changes are picked up and a fresh license check starts
		// each time the screen returns.
		updateSelection();
		Launcher.showChangelog(this, false);
	}
}
