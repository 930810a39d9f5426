/*
 * Builds a project's ring bus model from an XML file through DOM. The constructor reads the root's
 * bacnetNet, then the rings, zones, elements, alarms and the three kinds of BACnet object, each in
 * document order. Rings and zones must be read before elements and BACnet objects, because those
 * refer to them by 1-based position in the lists already filled. Elements and zones are linked
 * both ways as they are read. The getters return the lists themselves, not copies.
 */
package com.velvefen.ringbus.config;

import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A project's ring bus configuration, read from its configuration.xml. Rings, zones and alarms get
 * their ids from the file, 1-based and in file order; elements keep the id they have on their
 * ring's CPU.
 */
public class Configuration {

	private final File file;
	private final int bacnetNet;
	private final List<Ring> rings = new ArrayList<>();
	private final List<Zone> zones = new ArrayList<>();
	private final List<Element> elements = new ArrayList<>();
	private final List<Alarm> alarms = new ArrayList<>();
	private final List<BACnetElement> bacnetElements = new ArrayList<>();
	private final List<BACnetBinaryObject> bacnetBinaryObjects = new ArrayList<>();
	private final List<BACnetMultistateObject> bacnetMultistateObjects = new ArrayList<>();

	public Configuration(File file) throws IOException {
		this.file = file;
		Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (ParserConfigurationException | SAXException ex) {
			// Parser setup and XML syntax failures reach callers as an IOException naming the
			// file, so they handle only one exception type.
			throw new IOException(file + ": " + ex.getMessage(), ex);
		}
		org.w3c.dom.Element root = document.getDocumentElement();
		// getAttribute returns an empty string for a missing attribute, so intAttribute falls back
		// to 1 here.
		bacnetNet = intAttribute(root, "bacnetNet", 1);

		// getElementsByTagName matches at any depth below the root, so nested tags of the same
		// name are read too.
		for (org.w3c.dom.Element e : children(root, "ring")) {
			// Ids come from position: the third ring tag becomes ring 3.
			rings.add(new Ring(rings.size() + 1, e.getAttribute("name"), e.getAttribute("host"),
					e.getAttribute("cpuType"), intAttribute(e, "units", 0)));
		}
		for (org.w3c.dom.Element e : children(root, "zone")) {
			zones.add(new Zone(zones.size() + 1, e.getAttribute("name")));
		}
		for (org.w3c.dom.Element e : children(root, "element")) {
			// Without an id attribute, an element gets its position plus one, e.g. 5 for the fifth
			// element tag.
			Element element = new Element(intAttribute(e, "id", elements.size() + 1), e.getAttribute("name"),
					Element.Type.valueOf(e.getAttribute("type")), getRing(e), intAttribute(e, "unit", 1),
					ids(e.getAttribute("openZones")));
			for (int zoneId : ids(e.getAttribute("zones"))) {
				// Zone id n means the nth zone tag. An id of 0, or one above the zone count,
				// throws IndexOutOfBoundsException.
				Zone zone = zones.get(zoneId - 1);
				element.getZones().add(zone);
				zone.getElements().add(element);
			}
			elements.add(element);
		}
		for (org.w3c.dom.Element e : children(root, "alarm")) {
			alarms.add(new Alarm(alarms.size() + 1, e.getAttribute("name"), e.getAttribute("description")));
		}
		for (org.w3c.dom.Element e : children(root, "bacnetElement")) {
			bacnetElements.add(new BACnetElement(e.getAttribute("name"), getRing(e), intAttribute(e, "objectType", 0),
					intAttribute(e, "instance", 0), e.getAttribute("systemType")));
		}
		for (org.w3c.dom.Element e : children(root, "bacnetBinary")) {
			bacnetBinaryObjects.add(new BACnetBinaryObject(e.getAttribute("name"), getRing(e), intAttribute(e, "instance", 0)));
		}
		for (org.w3c.dom.Element e : children(root, "bacnetMultistate")) {
			bacnetMultistateObjects.add(new BACnetMultistateObject(e.getAttribute("name"), getRing(e), intAttribute(e, "instance", 0)));
		}
	}

	private Ring getRing(org.w3c.dom.Element e) {
		// A missing ring attribute means the first ring. An index outside 1 to the ring count
		// throws IndexOutOfBoundsException.
		return rings.get(intAttribute(e, "ring", 1) - 1);
	}

	private static List<org.w3c.dom.Element> children(org.w3c.dom.Element root, String tag) {
		List<org.w3c.dom.Element> list = new ArrayList<>();
		NodeList nodes = root.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((org.w3c.dom.Element) nodes.item(i));
		}
		return list;
	}

	private static int intAttribute(org.w3c.dom.Element e, String name, int defaultValue) {
		String value = e.getAttribute(name).trim();
		// Surrounding blanks are ignored. A non-numeric value throws NumberFormatException, which
		// the constructor lets through.
		return value.isEmpty() ? defaultValue : Integer.parseInt(value);
	}

	// A space separated list of ids such as "1 2".
	private static List<Integer> ids(String value) {
		List<Integer> ids = new ArrayList<>();
		// Trimming first keeps a leading blank from making an empty token. An empty attribute
		// splits into one empty string, which is skipped, so it gives an empty list.
		for (String id : value.trim().split("\\s+")) {
			if (!id.isEmpty()) {
				ids.add(Integer.valueOf(id));
			}
		}
		return ids;
	}

	public File getFile() {
		return file;
	}

	public int getBACnetNet() {
		return bacnetNet;
	}

	public List<Ring> getRings() {
		return rings;
	}

	public List<Zone> getZones() {
		return zones;
	}

	public List<Element> getElements() {
		return elements;
	}

	public List<Alarm> getAlarms() {
		return alarms;
	}

	public List<BACnetElement> getBacnetElements() {
		return bacnetElements;
	}

	public List<BACnetBinaryObject> getBacnetBinaryObjects() {
		return bacnetBinaryObjects;
	}

	public List<BACnetMultistateObject> getBacnetMultistateObjects() {
		return bacnetMultistateObjects;
	}
}
