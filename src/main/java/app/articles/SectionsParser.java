/*
 * Turns sections XML into a list of groups, each holding a heading and its sections, by means of
 * `android.sax` listeners on the path `tcc/groups/group`, whose `name` and `sections/section`
 * children are read. Shared scratch objects `section` and `group` collect child text as each
 * element ends. When a section or group closes, the scratch object is copied into the output and
 * then reset. `parse` reads the stream once, and IO and SAX failures are rethrown as
 * RuntimeException.
 */
package app.articles;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.feed.GroupItem;
import app.feed.Section;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class SectionsParser {

	public final InputStream stream;
	/**
	 * Null when reading the cache; when it is set, cancellation is checked at the end of each
	 * group.
	 */
	public final SectionsFragment.LoadSectionsTask task;

	public SectionsParser(SectionsFragment.LoadSectionsTask task, InputStream stream) {
		this.task = task;
		this.stream = stream;
	}

	public List<GroupItem> parse() {
		final List<GroupItem> groups = new ArrayList<>();
		final Section section = new Section();
		final GroupItem group = new GroupItem();

		RootElement root = new RootElement("tcc");

		Element groupsElem = root.getChild("groups");

			Element groupElem = groupsElem.getChild("group");
			groupElem.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// Stops parsing by throwing an unchecked exception. It is neither IOException nor
				// SAXException, so it leaves `parse` as is and reaches the caller.
				if (task != null && task.isCancelled())
					throw new RuntimeException("Task Canceled");

				// The copy takes the current entries list, and the scratch group then gets a new
				// list, so the next group's sections are not added to this one.
				GroupItem groupCopy = new GroupItem();
				groupCopy.heading = group.heading;
				groupCopy.entries = group.entries;
				groups.add(groupCopy);
				group.heading = null;
				group.entries = new ArrayList<>();
			}
		});
				Element groupName = groupElem.getChild("name");
				groupName.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						group.heading = body.trim();
					}
				});
				Element sectionsElem = groupElem.getChild("sections");
					Element sectionElem = sectionsElem.getChild("section");
					sectionElem.setEndElementListener(new EndElementListener() {
						@Override
						public void end() {
							// Every field is reset after copying, so a section missing a child
							// gets null and not the previous section's value; for example, if A
							// has a `thumb` and B does not, B.thumb is null. Nothing here sets
							// `selected`, so copies carry false.
							Section sectionCopy = new Section();
							sectionCopy.name = section.name;
							sectionCopy.sectionId = section.sectionId;
							sectionCopy.teamId = section.teamId;
							sectionCopy.tournaments = section.tournaments;
							sectionCopy.channel = section.channel;
							sectionCopy.url = section.url;
							sectionCopy.thumb = section.thumb;
							sectionCopy.selected = section.selected;
							group.entries.add(sectionCopy);
							section.name = null;
							section.sectionId = null;
							section.teamId = null;
							section.tournaments = null;
							section.channel = null;
							section.url = null;
							section.thumb = null;
							section.selected = false;
						}
					});
						Element sectionNameElem = sectionElem.getChild("name");
						sectionNameElem.setEndTextElementListener(new EndTextElementListener() {
							@Override
							public void end(String body) {
								section.name = body.trim();
							}
						});
						Element sectionIdsectionElem = sectionElem.getChild("idsection");
						sectionIdsectionElem.setEndTextElementListener(new EndTextElementListener() {
							@Override
							public void end(String body) {
								section.sectionId = body.trim();
							}
						});
						Element sectionIdteamElem = sectionElem.getChild("idteam");
						sectionIdteamElem.setEndTextElementListener(new EndTextElementListener() {
							@Override
							public void end(String body) {
								section.teamId = body.trim();
							}
						});
						Element sectionTorneiElem = sectionElem.getChild("tornei");
						sectionTorneiElem.setEndTextElementListener(new EndTextElementListener() {
							@Override
							public void end(String body) {
								section.tournaments = body.trim();
							}
						});
						Element sectionChannelElem = sectionElem.getChild("channel");
						sectionChannelElem.setEndTextElementListener(new EndTextElementListener() {
							@Override
							public void end(String body) {
								section.channel = body.trim();
							}
						});
						Element sectionUrlElem = sectionElem.getChild("url");
						sectionUrlElem.setEndTextElementListener(new EndTextElementListener() {
							@Override
							public void end(String body) {
								section.url = body.trim();
							}
						});
						Element sectionThumbElem = sectionElem.getChild("thumb");
						sectionThumbElem.setEndTextElementListener(new EndTextElementListener() {
							@Override
							public void end(String body) {
								section.thumb = body.trim();
							}
						});

		try {
			// The stream is always decoded as UTF-8.
			Xml.parse(stream, Xml.Encoding.UTF_8, root.getContentHandler());
		}
		catch (IOException e) {
			throw new RuntimeException("Network error (" + e.getMessage() + ")");
		}
		catch (SAXException e) {
			throw new RuntimeException("Parse error (" + e.getMessage() + ")");
		}

		// Groups come back in document order, and the list is empty if no `group` element ended.
		return groups;
	}

}
