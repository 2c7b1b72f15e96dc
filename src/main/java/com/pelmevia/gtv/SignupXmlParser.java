/*
 * Parses a sign-up reply held in a String rather than a stream into a SignupResponse of its auth
 * and error texts, so no stream has to be closed. Both default to "" when missing, and other
 * children are skipped whole.
 */
package com.pelmevia.gtv;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Parses the sign-up reply, given as text: <response><auth>1</auth><error/></response>
public class SignupXmlParser {

	private static final String ns = null;

	public SignupResponse parse(String xml) throws XmlPullParserException, IOException {

		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(new StringReader(xml));
		parser.nextTag();

		parser.require(XmlPullParser.START_TAG, ns, "response");

		String auth = "";
		String error = "";

		// A repeated element overwrites the earlier value.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("auth")) {
				auth = CategoryXmlParser.readText(parser);
			} else if (name.equals("error")) {
				error = CategoryXmlParser.readText(parser);
			} else {
				CategoryXmlParser.skip(parser);
			}
			parser.require(XmlPullParser.END_TAG, ns, name);
		}

		return new SignupResponse(auth, error);

	}

}
