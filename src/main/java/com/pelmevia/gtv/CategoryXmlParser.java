/*
 * Turns the category list XML into Category objects with an XmlPullParser. parse expects a root
 * element named response. readResponse collects each category child and skips anything else, and
 * readCategory fills one Category from known child elements, keeping defaults for missing ones.
 * Each reader starts on an element's start tag and returns with the parser on that element's end
 * tag, which lets the enclosing loops step to the next sibling.
 */
package com.pelmevia.gtv;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Parses the category list xml
public class CategoryXmlParser {
    
	/**
	 * A null namespace makes each require call match on event type and name only, which fits
	 * because namespace processing is turned off.
	 */
	private static final String ns = null;
	
	// Parse xml
	public List<Category> parse(InputStream in) throws XmlPullParserException, IOException {
		
	    try 
	    {
	        XmlPullParser parser = Xml.newPullParser();
	        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	        // A null encoding lets the parser detect the document's encoding itself; nextTag then
	        // moves to the root start tag and throws if other content comes first.
	        parser.setInput(in, null);
	        parser.nextTag();
	        
	        return readResponse(parser);
	        
	    } 
	    
	    finally 
	    {	    	
	    	
	        // The stream is closed here whether parsing succeeds or throws.
	        in.close();
	        
	    }

	}	
	
	// Get all categories from xml
    private List<Category> readResponse(XmlPullParser parser) throws XmlPullParserException, IOException 
    {
        // The loop ends at the first END_TAG it reaches at this level, which is </response>
        // because readCategory and skip consume each child's end tag. For <response><category
        // id="a">...</category><info/></response> the result holds one Category and info is
        // skipped.
        List<Category> categories = new ArrayList<Category>();

        parser.require(XmlPullParser.START_TAG, ns, "response");
        
        while (parser.next() != XmlPullParser.END_TAG) 
        {
            if (parser.getEventType() != XmlPullParser.START_TAG) 
            {
                continue;
            }
            String name = parser.getName();
            if (name.equals("category")){
                categories.add(readCategory(parser));
            } else {
                skip(parser);
            }
        }  
        
        return categories;
        
    }	

    // Read parts of the Category from xml
    private Category readCategory(XmlPullParser parser) throws XmlPullParserException, IOException 
    {
    	
        parser.require(XmlPullParser.START_TAG, ns, "category");
        
        // The id comes from the id attribute and is null when that attribute is absent. Every
        // other field starts as an empty string or false, so a category missing an element keeps
        // that default.
        String id = parser.getAttributeValue(null, "id");
        String title = "";
        String subtitle = "";
        String description = "";
        String image = "";
        String hlsurl = "";
        String hlspreroll = "";
        String weburl = "";
        Boolean search = false;
        Boolean subcategories = false;
        Boolean about = false;
        
        // Unknown children are skipped whole, including any elements nested inside them.
        while (parser.next() != XmlPullParser.END_TAG) 
        {
            if (parser.getEventType() != XmlPullParser.START_TAG) 
            {
                continue;
            }
            String name = parser.getName();
            if (name.equals("title")) {
                title = readTitle(parser);
            } else if (name.equals("subtitle")) {
                subtitle = readSubtitle(parser);  
            } else if (name.equals("description")) {
                description = readDescription(parser);
            } else if (name.equals("image")) {
                image = readImage(parser);
            } else if (name.equals("hlsurl")) {
                hlsurl = readHLSUrl(parser);
            } else if (name.equals("hlspreroll")) {
                hlspreroll = readHLSPreRoll(parser);
            } else if (name.equals("weburl")) {
                weburl = readWebUrl(parser);
            } else if (name.equals("search")) {
            	search = readSearch(parser);
            } else if (name.equals("subcategories")) {
            	subcategories = readSubcategories(parser);
            } else if (name.equals("about")) {
            	about = readAbout(parser);
            } else {
                skip(parser);
            }
        }
        
        return new Category(id,title,subtitle,description,image,hlsurl,hlspreroll,weburl,search,subcategories,about);
        
    }

    // Get title from xml
    private String readTitle(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        // Unlike the other readers, this one does not first require the title start tag;
        // readCategory calls it only after matching that name.
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "title");
        
        return title;
        
    }
    
    // Get subtitle from xml
    private String readSubtitle(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        parser.require(XmlPullParser.START_TAG, ns, "subtitle");
        String subtitle = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "subtitle");
        
        return subtitle;
        
    }

    // Get description from xml
    private String readDescription(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        parser.require(XmlPullParser.START_TAG, ns, "description");
        String description = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "description");
        
        return description;
        
    }

    // Get image url from xml
    private String readImage(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        parser.require(XmlPullParser.START_TAG, ns, "image");
        String image = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "image");
        
        return image;
        
    }

    // Get HLS url from xml (For direct playing of HLS streams)
    private String readHLSUrl(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        parser.require(XmlPullParser.START_TAG, ns, "hlsurl");
        String hlsurl = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "hlsurl");
        
        return hlsurl;
        
    }

    // Get HLS url for any pre-roll (For direct playing of HLS streams)
    private String readHLSPreRoll(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        parser.require(XmlPullParser.START_TAG, ns, "hlspreroll");
        String hlspreroll = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "hlspreroll");
        
        return hlspreroll;
        
    }

    // Get web url from xml
    private String readWebUrl(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        parser.require(XmlPullParser.START_TAG, ns, "weburl");
        String weburl = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "weburl");
        
        return weburl;
        
    }
    
    // Get info whether category is for searching
    private Boolean readSearch(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        parser.require(XmlPullParser.START_TAG, ns, "search");
        String search = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "search");
        
        // Any text other than exactly 0 counts as true, including an empty element: 1 gives true,
        // 0 gives false, and <search/> gives true because readText returns an empty string.
        if (search.equals("0"))
        {
	        return false;
	        
        } else {
        	
        	return true;
        	
        }        
    }
    
    // Get info whether there is an about section
    private Boolean readAbout(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        parser.require(XmlPullParser.START_TAG, ns, "about");
        String about = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "about");
        
        // Same rule as readSearch: only the text 0 yields false.
        if (about.equals("0"))
        {
	        return false;
	        
        } else {
        	
        	return true;
        	
        }        
    }

    // Get info whether there are subcategories
    private Boolean readSubcategories(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        parser.require(XmlPullParser.START_TAG, ns, "subcategories");
        String subcategories = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "subcategories");
        
        // Same rule again, so 1, yes or an empty element all mean there are subcategories.
        if (subcategories.equals("0"))
        {
	        return false;
	        
        } else {
        	
        	return true;
        	
        }        
    }
    
    // Read any of the 'text' information from the xml tags
    static String readText(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        // Returns the element's text and leaves the parser on its end tag. For <title>News</title>
        // it returns News after nextTag reaches </title>. For <title/> next() lands straight on
        // the end tag, so it returns an empty string without moving further.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) 
        {
            result = parser.getText();
            parser.nextTag();
        }
        
        return result;
        
    }    
    
    // Skip any tags that are not handled specifically
    static void skip(XmlPullParser parser) throws XmlPullParserException, IOException 
    {
        // Must be called on a start tag, because the depth count assumes the parser is inside
        // exactly one open element.
        if (parser.getEventType() != XmlPullParser.START_TAG) 
        {
            throw new IllegalStateException();
        }
        // For <a><b/></a> depth goes 1, then 2 at <b>, 1 at </b> and 0 at </a>, leaving the parser
        // on </a> as the callers' loops expect.
        int depth = 1;
        
        while (depth != 0) 
        {
            switch (parser.next()) 
            {
            case XmlPullParser.END_TAG:
                depth--;
                break;
                
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
            
        }
        
    } 
    
}
