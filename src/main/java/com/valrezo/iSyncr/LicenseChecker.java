/*
 * Binds to the licensing service, sends it one request with a random nonce, and turns the outcome
 * into one of three DriveSelectionListener calls. checkLicense must run first, since it sets the
 * listener that report uses. A refused bind, a failing request and the service's reply all end in
 * report, which posts to the main thread, unbinds and only then calls the listener.
 */
package com.valrezo.iSyncr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.licensing.ILicensingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

/**
 * Asks the app store's licensing service whether this app is licensed and tells the listener on
 * the main thread. A LICENSED answer counts only when its signature verifies with the app's key.
 */
public class LicenseChecker implements ServiceConnection
{
	/**
	 * Reported through onLicenseStatus when the licensing service can't be reached.
	 */
	static final int ERROR_CONTACTING_SERVER = 0x101;

	private final Context context;
	private final LicenseValidator validator;
	private final String publicKey;
	/**
	 * Posts report's callback to the main looper, whichever thread the answer arrives on.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DriveSelectionListener listener = null;
	private boolean bound = false;

	public LicenseChecker(Context context, LicenseValidator validator, String publicKey)
	{
		this.context = context;
		this.validator = validator;
		this.publicKey = publicKey;
	}

	public synchronized void checkLicense(DriveSelectionListener listener)
	{
		this.listener = listener;
		Intent intent = new Intent("com.android.vending.licensing.ILicensingService");
		intent.setPackage("com.android.vending");
		try
		{
			// A refused bind or a SecurityException leaves bound false, so the error is reported
			// at once.
			bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		}
		catch (SecurityException e)
		{
			bound = false;
		}
		if (!bound)
			report(null);
	}

	public synchronized void cancel()
	{
		if (bound)
		{
			context.unbindService(this);
			bound = false;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		try
		{
			// A fresh random nonce for each request; the reply comes back through ResultListener.
			ILicensingService.Stub.asInterface(service).checkLicense(new SecureRandom().nextLong(),
					context.getPackageName(), new ResultListener());
		}
		catch (Exception e)
		{
			report(null);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
	}

	/**
	 * allowed is null when there is no answer.
	 */
	private void report(final Boolean allowed)
	{
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				// Unbinding before the callback closes the connection whatever the listener does
				// next; once bound is false cancel does nothing, so a second report does not
				// unbind twice.
				cancel();
				if (allowed == null)
					listener.onLicenseStatus(ERROR_CONTACTING_SERVER);
				else if (allowed)
					listener.onTrialEnded();
				else
					listener.onTrialStarted();
			}
		});
	}

	/**
	 * Returns signedData when the signature verifies with the app's key, otherwise null.
	 */
	private String verified(String signedData, String signature)
	{
		try
		{
			// Decodes the Base64 X.509 key and verifies the UTF-8 bytes of signedData against the
			// Base64 signature with SHA1withRSA; any exception counts as a failed check.
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT)) ? signedData : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private class ResultListener extends LicenseResultListenerStub
	{
		@Override
		public void onLicenseResult(int responseCode, String signedData, String signature)
		{
			// Only a LICENSED reply is checked against the key; any other code passes null, allows
			// returns false, and the listener gets onTrialStarted.
			report(validator.allows(responseCode,
					responseCode == LicenseValidator.LICENSED ? verified(signedData, signature) : null));
		}
	}
}
