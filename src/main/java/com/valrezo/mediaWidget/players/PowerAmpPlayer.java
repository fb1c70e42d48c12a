/*
 * Player entry that always stores a fixed label in place of the detected one.
 */
package com.valrezo.mediaWidget.players;

import android.content.Context;

public class PowerAmpPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.maxmpz.audioplayer";
	}

	@Override
	public void saveLabelAndActivity(Context context, String activity, String label){
		// The activity is kept as given; only the label argument is replaced.
		super.saveLabelAndActivity(context, activity, "PowerAMP");
	}

	@Override
	public String getPlayerId() {
		return "com.maxmpz.audioplayer";
	}
}
