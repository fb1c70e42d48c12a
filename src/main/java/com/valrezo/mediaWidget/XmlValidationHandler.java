/*
 * A SAX handler that only records whether parsing reported an error. isValid starts true and is
 * cleared by any recoverable or fatal parse error, and content callbacks do nothing. Callers parse
 * with it and then read isValid; nothing resets the flag, so a reused instance stays false after
 * one failure.
 */
package com.valrezo.mediaWidget;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlValidationHandler extends DefaultHandler
{

	private boolean isValid = true;

	public XmlValidationHandler()
	{
	}

	public boolean isValid()
	{
		return isValid;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{

	}

	@Override
	public void endElement(String uri, String name, String qName)
	{

	}

	@Override
	public void error(SAXParseException theException)
	{
		isValid = false;
	}

	@Override
	public void fatalError(SAXParseException theException)
	{
		isValid = false;
	}

	@Override
	public void startDocument()
	{

	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts)
	{

	}
}
