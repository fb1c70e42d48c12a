/*
 * SAX handler that fills a caller-supplied map with one TrackInfo per element that has attributes,
 * keyed by TrackInfo.getKey(). A later element with the same key replaces the earlier one.
 * Attributes are read leniently: a missing or unparsable number gives 0, and a missing string
 * gives an empty string. Exceptions while building an entry are swallowed, so that element is
 * simply left out.
 */
package com.valrezo.mediaWidget;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.valrezo.shared.TrackInfo;

public class SongXmlHandler extends DefaultHandler {

	private Map songMap = null;
	private boolean parseOk = true;
	public SongXmlHandler(Map songMap) {
		this.songMap = songMap;
	}
	

    /**
     * True only when the attribute parses to exactly 1; "0", "2", text or a missing attribute all
     * give false.
     */
    private boolean getBooleanAttribute(Attributes attributes, String key) {
        String result = attributes.getValue(key);

        boolean theResult = false;
        try {
            if (result != null) {
                int value = Integer.parseInt(result);
                if (value == 1)
                    theResult = true;
            }
        } catch (Exception ex) {
        }

        return theResult;
    }

    /**
     * Present values pass through RatingsFiles.decodeFileName; absent ones give an empty string,
     * not null.
     */
    private String getStringAttribute(Attributes attributes, String key) {
        String result = attributes.getValue(key);

        if (result != null) {
            return RatingsFiles.decodeFileName(result);
        }
        return "";
    }

    private long getLongAttribute(Attributes attributes, String key) {
        String result = attributes.getValue(key);
        long finalResult = 0;

        if (result != null) {
            try {
                finalResult = Long.parseLong(result);
            } catch (Exception ex) {

            }
        }

        return finalResult;
    }


    @Override
    public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) {

        try
        {
            // elements without attributes are skipped
            if (attributes.getLength() == 0)
                return;

            // Values go into TrackInfo fields by this fixed mapping, not by matching names: rating
            // to position, skipcount to playTime, playcount to totalTime, lastPlayed to
            // scrobbleTime, lastSkipped to lastPlayed, filename to genre, isPodcast to scrobbled,
            // dateAdded to startTime, identifier to trackNumber. Readers of the map must use the
            // same mapping.
            TrackInfo ti = new TrackInfo();
            ti.track = getStringAttribute(attributes, "songName");
            ti.album = getStringAttribute(attributes, "albumName");
            ti.artist = getStringAttribute(attributes, "artistName");
            ti.position = getLongAttribute(attributes, "rating");

            // The secondary fields have their own guard, so an entry with only name, album, artist
            // and rating is still stored.
            try
            {
                ti.playTime = getLongAttribute(attributes, "skipcount");
                ti.totalTime = getLongAttribute(attributes, "playcount");
                ti.scrobbleTime = getLongAttribute(attributes, "lastPlayed");
                ti.lastPlayed = getLongAttribute(attributes, "lastSkipped");
                ti.genre = getStringAttribute(attributes, "filename");
                ti.scrobbled = getBooleanAttribute(attributes, "isPodcast");
                ti.startTime = getLongAttribute(attributes, "dateAdded");
                ti.trackNumber = getLongAttribute(attributes, "identifier");
            }
            catch (Exception ignore)
            {

            }

            // The entry is stored only if getKey and put both succeed; otherwise the outer catch
            // drops it.
            String key = ti.getKey();

            songMap.put(key, ti);
        }
        catch (Exception ex)
        {

        }
	}


	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
	}


	@Override
	public void characters(char ch[], int start, int length) {

	}

	@Override
	public void startDocument() {
	}
	

	/**
	 * Both error callbacks only clear parseOk and do not throw.
	 */
	@Override
	public void error(SAXParseException e) {
		parseOk = false;
	}
	@Override
	public void fatalError(SAXParseException e) {
		parseOk = false;
	}

}
