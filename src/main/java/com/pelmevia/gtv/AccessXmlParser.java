/*
 * Reads an access check reply from a stream into an AccessResponse. parse sets up a pull parser
 * without namespace processing, moves to the root tag and hands it to readResponse, closing the
 * stream in a finally block however parsing ends. Reading an element's text and skipping unknown
 * elements are done by CategoryXmlParser's helpers, which the other reply parsers share.
 */
package com.pelmevia.gtv;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Parses the access check xml: <response><access>1</access><watchedId>..</watchedId></response>
public class AccessXmlParser {

	private static final String ns = null;

	public AccessResponse parse(InputStream in) throws XmlPullParserException, IOException {

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// nextTag passes over the prolog and whitespace to the root start tag, which
			// readResponse requires to be response.
			parser.nextTag();

			return readResponse(parser);
		} finally {
			in.close();
		}

	}

	// Access is granted only by the exact text "1"; a missing element means no access.
	private AccessResponse readResponse(XmlPullParser parser) throws XmlPullParserException, IOException {

		parser.require(XmlPullParser.START_TAG, ns, "response");

		String access = "";
		String watchedId = "";

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("access")) {
				access = CategoryXmlParser.readText(parser);
			} else if (name.equals("watchedId")) {
				watchedId = CategoryXmlParser.readText(parser);
			} else {
				CategoryXmlParser.skip(parser);
			}
			// Each branch must leave the parser on that child's own end tag; otherwise this check
			// throws.
			parser.require(XmlPullParser.END_TAG, ns, name);
		}

		return new AccessResponse(access.equals("1"), watchedId);

	}

}
