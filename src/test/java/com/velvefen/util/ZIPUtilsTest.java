/*
 * Zips a work folder holding configuration.xml and a maps folder twice, moving the file's
 * modification time back a minute between the two. It expects zipdiff to find no difference when
 * timestamps are ignored. After configuration.xml is rewritten, a third zip must differ from the
 * first. ZIPUtils.zip is expected to return true each time.
 */
package com.velvefen.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.diibadaaba.zipdiff.DifferenceCalculator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The configuration check of MonitorsManager: the project zipped here against the CPU's copy. */
public class ZIPUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Compares the two archives with timestamps ignored, so only entry names and contents can make
     * them differ.
     */
    private boolean differ(File a, File b) throws IOException {
        DifferenceCalculator calculator = new DifferenceCalculator(a, b);
        calculator.setIgnoreTimestamps(true);
        return calculator.getDifferences().hasDifferences();
    }

    @Test
    public void sameFolderZippedTwiceHasNoDifferencesAndAChangedFileHas() throws Exception {
        File work = tmp.newFolder("work");
        File config = new File(work, "configuration.xml");
        Files.write(config.toPath(), "<configuration/>".getBytes(StandardCharsets.UTF_8));
        File maps = new File(work, "maps");
        maps.mkdir();
        Files.write(new File(maps, "a.map").toPath(), "filepath=a.svg".getBytes(StandardCharsets.UTF_8));

        File first = new File(tmp.getRoot(), "first.zip");
        File second = new File(tmp.getRoot(), "second.zip");
        assertTrue(ZIPUtils.zip(first, config, maps));
        // Moves the file's time back 60 000 ms, one minute, so the two archives differ only in
        // that timestamp.
        config.setLastModified(config.lastModified() - 60_000);
        assertTrue(ZIPUtils.zip(second, config, maps));
        assertFalse(differ(first, second));

        Files.write(config.toPath(), "<configuration bacnetNet=\"2\"/>".getBytes(StandardCharsets.UTF_8));
        File changed = new File(tmp.getRoot(), "changed.zip");
        assertTrue(ZIPUtils.zip(changed, config, maps));
        assertTrue(differ(first, changed));
    }
}
