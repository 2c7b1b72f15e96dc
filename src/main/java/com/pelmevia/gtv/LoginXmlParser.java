/*
 * Turns a login or subscribe reply stream into a LoginResponse. parse opens a pull parser without
 * namespace processing, reaches the root, reads it and closes the stream in a finally block.
 * readResponse walks the root's child elements, keeps the text of the four it knows and skips any
 * other with CategoryXmlParser's helpers.
 */
package com.pelmevia.gtv;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Parses the login and subscribe reply:
// <response><authToken/><userId/><tokens/><error/></response>
public class LoginXmlParser {

	private static final String ns = null;

	public LoginResponse parse(InputStream in) throws XmlPullParserException, IOException {

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			parser.nextTag();

			return readResponse(parser);
		} finally {
			in.close();
		}

	}

	// A missing auth token reads as "0", the failed login; the other fields default to "".
	private LoginResponse readResponse(XmlPullParser parser) throws XmlPullParserException, IOException {

		parser.require(XmlPullParser.START_TAG, ns, "response");

		String authToken = "0";
		String userId = "";
		String tokens = "";
		String error = "";

		// The loop stops at the first end tag at this depth, </response>, because each child is
		// consumed up to its own end tag.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			// A repeated element overwrites the earlier value, so the last one wins.
			if (name.equals("authToken")) {
				authToken = CategoryXmlParser.readText(parser);
			} else if (name.equals("userId")) {
				userId = CategoryXmlParser.readText(parser);
			} else if (name.equals("tokens")) {
				tokens = CategoryXmlParser.readText(parser);
			} else if (name.equals("error")) {
				error = CategoryXmlParser.readText(parser);
			} else {
				CategoryXmlParser.skip(parser);
			}
			parser.require(XmlPullParser.END_TAG, ns, name);
		}

		return new LoginResponse(authToken, userId, tokens, error);

	}

}
