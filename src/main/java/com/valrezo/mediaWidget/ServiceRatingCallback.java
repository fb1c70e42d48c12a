/*
 * Answers rating queries and updates that arrive through the SyncrServiceStub binder: queryRating
 * looks the track up via the service, and setRating forwards the new value to RatingWidgetProvider
 * and to RatingsFiles.sendRating. Both require non-null song, artist and album and swallow
 * exceptions.
 */
package com.valrezo.mediaWidget;

class ServiceRatingCallback extends SyncrServiceStub {
	final RatingsHandlerRetrieverService service;

	ServiceRatingCallback(RatingsHandlerRetrieverService aService) {
		super();
		service = aService;
	}

	@Override
	public int queryRating(String song, String artist, String album) {
		int rating = 0;
		try {
			if ((song != null) && (artist != null) && (album != null)) {
				// The long result is narrowed to int; any exception leaves 0.
				rating = (int) service.getRatingByTrackInfo(song, artist, album, service);
			}
		} catch (Exception ex) {
		}
		return rating;
	}

	@Override
	public void setRating(String song, String artist, String album, int rating) {
		if ((song != null) && (artist != null) && (album != null)) {
			try {
				// Each send has its own try, so a failure in the widget path still lets the file
				// path run.
				RatingWidgetProvider.sendRating(service, null, rating);
			} catch (Exception ex) {
			}
			try {
				RatingsFiles.sendRating(service, rating, song, artist, album, null);
			} catch (Exception ex) {
			}
		}
	}

}
