/*
 * Checks that a map file survives a write and a read back. The test writes a map file by hand and
 * reads it with two ring elements. It then changes the view settings and one element's position,
 * writes the map to the same file and reads it again. It expects the name, the SVG path, the view
 * settings and both element positions to come back.
 */
package com.velvefen.ringbus.config.maps;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.maps.helpers.Position;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class MapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Renders each map element as name, x and y in list order, so a whole layout compares as one
     * string such as [FD-1 120 80, DI-1 300 200].
     */
    public static String elements(Map map) {
        return map.getMapElements().stream().map(mew -> mew.getName() + " " + mew.getMapElement().getX()
                + " " + mew.getMapElement().getY()).collect(Collectors.toList()).toString();
    }

    @Test
    public void writtenMapReadsBackWithItsSvgViewAndPositions() throws Exception {
        Ring ring = new Ring(1, "R1", "127.0.0.2", "RB", 1);
        List<Element> elements = Arrays.asList(new Element(1, "FD-1", Element.Type.FIRE_DAMPER, ring, 1, null),
                new Element(2, "DI-1", Element.Type.DIN, ring, 1, null));
        File file = tmp.newFile("Hall.map");
        // A hand-written file: filepath gives the SVG, and each element.N line holds name;x;y, so
        // the first read places FD-1 at 120,80 and DI-1 at 5,6.
        Files.write(file.toPath(), "filepath=hall.svg\nelement.1=FD-1;120;80\nelement.2=DI-1;5;6\n".getBytes());
        Map map = Map.readFromFile(file, elements);
        map.setZoom(1.5);
        map.setMapX(-20);
        map.setMapY(30.5);
        map.setElementRadius(7);
        // Index 1 is DI-1, the second line of the file; moving it from 5,6 to 300,200 shows that
        // changed positions are written, while FD-1 must keep the position it was read with.
        map.getMapElements().get(1).setPosition(new Position(300, 200));
        Map.writeToFile(map, file);

        Map read = Map.readFromFile(file, elements);
        // The file holds no name line, so the expected Hall is the file name Hall.map without its
        // extension.
        assertEquals("Hall", read.getName());
        assertEquals("hall.svg", read.getFilePath());
        // The four values joined in one string are checked in one assertion; mapX, set from the
        // int -20, is expected back as -20.0, and the radius as the int 7.
        assertEquals("1.5 -20.0 30.5 7", read.getZoom() + " " + read.getMapX() + " " + read.getMapY() + " " + read.getElementRadius());
        assertEquals("[FD-1 120 80, DI-1 300 200]", elements(read));
    }
}
