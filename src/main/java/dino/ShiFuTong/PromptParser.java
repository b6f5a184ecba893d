/*
 * Builds a list of prompt items from XML that comes either from a string or from a UTF-8 stream,
 * and both routes feed one pull-parser loop. Each item tag starts a new item, and the text of a
 * desc tag fills that item's description and adds it to the list, so an item without a desc never
 * appears. Parse errors are printed, and the items gathered up to that point are returned.
 */
package dino.ShiFuTong;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PromptParser
{
	public static ArrayList<PromptItem> parseString(String xml) {
		ArrayList<PromptItem> items = new ArrayList<PromptItem>();
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			System.out.println("PromptInfoString:" + xml);
			parser.setInput(new StringReader(xml));
			items = parseItems(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return items;
	}

	public static ArrayList<PromptItem> parseStream(InputStream inputStream) {
		ArrayList<PromptItem> items = new ArrayList<PromptItem>();
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(inputStream, "utf-8");
			items = parseItems(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return items;
	}

	public static ArrayList<PromptItem> parseItems(XmlPullParser parser) {
		ArrayList<PromptItem> items = new ArrayList<PromptItem>();

		PromptItem item = null;
		try {
			int eventType = parser.getEventType();
			// The loop walks every event until the end of the document and examines only start
			// tags. Tags other than item and desc are skipped, so order and title stay unset.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("item")) {
						item = new PromptItem();
					} else if (tagName.equals("desc")) {
						// nextText reads the element's text. Each desc tag adds the current item
						// once, so a second desc under the same item adds that object again.
						item.setDescription(parser.nextText());
						items.add(item);
					} 
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return items;
	}

}
