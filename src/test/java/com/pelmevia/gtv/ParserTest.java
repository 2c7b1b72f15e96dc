package com.pelmevia.gtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

/** The rules of the feed's xml that every list rests on. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	static InputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void categoryFlagsAreFalseOnlyForZeroAndUnknownElementsAreSkipped() throws Exception {
		List<Category> categories = new CategoryXmlParser().parse(xml("<response>text<extra><category id=\"x\"/></extra>"
				+ "<category id=\"a\"><title>A</title><search>0</search><about></about><subcategories>1</subcategories>"
				+ "<rating><stars>5</stars></rating><hlsurl>h</hlsurl></category>"
				+ "<category><search>yes</search><about>0</about><subcategories>0</subcategories></category></response>"));

		assertEquals(2, categories.size());
		Category a = categories.get(0);
		assertEquals("A", a.getTitle());
		assertEquals("h", a.getHLSUrl());
		assertEquals("", a.getWebUrl());
		assertFalse(a.isSearch());
		assertTrue(a.isAbout());
		assertTrue(a.hasSubcategories());
		Category b = categories.get(1);
		assertNull(b.getId());
		assertTrue(b.isSearch());
		assertFalse(b.isAbout() || b.hasSubcategories());

		try {
			new CategoryXmlParser().parse(xml("<error>down</error>"));
			fail("a root other than <response> is refused");
		} catch (XmlPullParserException expected) {
		}
	}

	@Test
	public void videoAccessAndAccountRepliesDefaultToEmptyOrRefused() throws Exception {
		Video video = new VideoXmlParser().parse(xml("<response><video id=\"v\"><url>u</url><x><y/></x></video></response>")).get(0);
		assertEquals("v", video.getId());
		assertEquals("u", video.getUrl());
		assertEquals("", video.getPreRoll() + video.getTitle() + video.getSubtitle() + video.getDuration());

		assertFalse(new AccessXmlParser().parse(xml("<response><watchedId>w</watchedId></response>")).getAccess());
		assertFalse(new AccessXmlParser().parse(xml("<response><access>0</access></response>")).getAccess());
		AccessResponse granted = new AccessXmlParser().parse(xml("<response><access>1</access><watchedId>w</watchedId></response>"));
		assertTrue(granted.getAccess());
		assertEquals("w", granted.getWatchedId());

		assertEquals("0", new LoginXmlParser().parse(xml("<response><error>no</error></response>")).getAuthToken());
		SignupResponse signup = new SignupXmlParser().parse("<response><auth>1</auth><error/></response>");
		assertEquals("1", signup.getAuth());
		assertEquals("", signup.getError());
	}
}
