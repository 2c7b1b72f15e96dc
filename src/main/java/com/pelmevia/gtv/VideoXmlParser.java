/*
 * Turns a video list stream into a List of Video objects in document order. parse prepares the
 * pull parser and closes the stream; readResponse loops over the root's children and calls
 * readVideo for each video element, which takes the id attribute and then the text of the child
 * elements it knows. Reading text and skipping unknown subtrees are done by CategoryXmlParser's
 * helpers.
 */
package com.pelmevia.gtv;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Parses the video list xml: <response><video id="..">..</video>..</response>
public class VideoXmlParser {

	private static final String ns = null;

	public List<Video> parse(InputStream in) throws XmlPullParserException, IOException {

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

	// Throws unless the root is <response>; elements other than <video> are skipped whole.
	private List<Video> readResponse(XmlPullParser parser) throws XmlPullParserException, IOException {

		// An empty <response/> gives an empty list, not null.
		List<Video> videos = new ArrayList<Video>();

		parser.require(XmlPullParser.START_TAG, ns, "response");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			// No end-tag check is needed here: readVideo returns sitting on </video>, because its
			// own loop stops at that end tag.
			if (parser.getName().equals("video")) {
				videos.add(readVideo(parser));
			} else {
				CategoryXmlParser.skip(parser);
			}
		}

		return videos;

	}

	// The id comes from an attribute and is null if it is missing; the other fields default to "".
	private Video readVideo(XmlPullParser parser) throws XmlPullParserException, IOException {

		parser.require(XmlPullParser.START_TAG, ns, "video");

		// Read before the loop, because attributes can only be read while the parser sits on the
		// start tag.
		String id = parser.getAttributeValue(null, "id");
		String title = "";
		String subtitle = "";
		String description = "";
		String image = "";
		String url = "";
		String preroll = "";
		String duration = "";

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("title")) {
				title = CategoryXmlParser.readText(parser);
			} else if (name.equals("subtitle")) {
				subtitle = CategoryXmlParser.readText(parser);
			} else if (name.equals("description")) {
				description = CategoryXmlParser.readText(parser);
			} else if (name.equals("image")) {
				image = CategoryXmlParser.readText(parser);
			} else if (name.equals("url")) {
				url = CategoryXmlParser.readText(parser);
			} else if (name.equals("preroll")) {
				preroll = CategoryXmlParser.readText(parser);
			} else if (name.equals("duration")) {
				duration = CategoryXmlParser.readText(parser);
			} else {
				CategoryXmlParser.skip(parser);
			}
			// Confirms that the branch consumed exactly that child; for example,
			// <title>Gulls</title> must leave the parser on </title>.
			parser.require(XmlPullParser.END_TAG, ns, name);
		}

		return new Video(id, title, subtitle, description, image, url, preroll, duration);

	}

}
