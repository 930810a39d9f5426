package com.velvefen.ringbus.config.maps;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.elements.MapElementFactory;
import com.velvefen.ringbus.config.maps.helpers.Position;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A map of a project: an SVG drawing (a file of the project's svg folder) with elements placed on
 * it, kept in maps/&lt;name&gt;.map as properties: filepath, elementRadius, zoom, mapX, mapY and
 * element.1, element.2, ... = &lt;element name&gt;;&lt;x&gt;;&lt;y&gt;.
 */
public class Map {

	private static final String FILE_PATH = "filepath";
	private static final String ELEMENT_RADIUS = "elementRadius";
	private static final String ZOOM = "zoom";
	private static final String MAP_X = "mapX";
	private static final String MAP_Y = "mapY";
	private static final String ELEMENT = "element.";

	private final String name;
	private final String filePath;
	private final List<MapElementWrapper> mapElements;
	private int elementRadius;
	private double zoom;
	private double mapX;
	private double mapY;

	private Map(String name, String filePath) {
		this.name = name;
		this.filePath = filePath;
		this.mapElements = new ArrayList<>();
	}

	/** A map with the values of the given one, sharing its elements. */
	protected Map(Map map) {
		this.name = map.name;
		this.filePath = map.filePath;
		this.mapElements = map.mapElements;
		this.elementRadius = map.elementRadius;
		this.zoom = map.zoom;
		this.mapX = map.mapX;
		this.mapY = map.mapY;
	}

	/** Reads a map file; elements whose name is not among the given elements are left out. */
	public static Map readFromFile(File file, List<Element> elements) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		String fileName = file.getName();
		Map map = new Map(fileName.substring(0, fileName.lastIndexOf('.')), properties.getProperty(FILE_PATH));
		map.elementRadius = Integer.parseInt(properties.getProperty(ELEMENT_RADIUS, "10"));
		map.zoom = Double.parseDouble(properties.getProperty(ZOOM, "1.0"));
		map.mapX = Double.parseDouble(properties.getProperty(MAP_X, "0"));
		map.mapY = Double.parseDouble(properties.getProperty(MAP_Y, "0"));
		for (int i = 1; properties.containsKey(ELEMENT + i); i++) {
			String[] value = properties.getProperty(ELEMENT + i).split(";");
			int x = Integer.parseInt(value[1]);
			int y = Integer.parseInt(value[2]);
			elements.stream().filter(e -> e.getName().equals(value[0])).findFirst().ifPresent(e -> map.mapElements.add(
					new MapElementWrapper(MapElementFactory.createMapElement(e.getType(), e, x, y), e)));
		}
		return map;
	}

	/**
	 * Writes the map with the positions its element wrappers keep. CloneNotSupportedException is
	 * part of the signature the map editor's save handles; nothing here throws it.
	 */
	public static void writeToFile(Map map, File file) throws IOException, CloneNotSupportedException {
		Properties properties = new Properties();
		properties.setProperty(FILE_PATH, map.filePath);
		properties.setProperty(ELEMENT_RADIUS, String.valueOf(map.elementRadius));
		properties.setProperty(ZOOM, String.valueOf(map.zoom));
		properties.setProperty(MAP_X, String.valueOf(map.mapX));
		properties.setProperty(MAP_Y, String.valueOf(map.mapY));
		int i = 1;
		for (MapElementWrapper mew : map.mapElements) {
			Position position = mew.getPosition();
			properties.setProperty(ELEMENT + i++, mew.getName() + ";" + position.getX() + ";" + position.getY());
		}
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	/** The SVG file's name in the project's svg folder. */
	public String getFilePath() {
		return filePath;
	}

	public List<MapElementWrapper> getMapElements() {
		return mapElements;
	}

	public int getElementRadius() {
		return elementRadius;
	}

	public void setElementRadius(int elementRadius) {
		this.elementRadius = elementRadius;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	public double getMapX() {
		return mapX;
	}

	public void setMapX(double mapX) {
		this.mapX = mapX;
	}

	public double getMapY() {
		return mapY;
	}

	public void setMapY(double mapY) {
		this.mapY = mapY;
	}
}
