/*
 * Deletes a map: its file and, when no other map of the project shows it, its SVG. The map's
 * editor window is closed.
 */
package com.velvefen.rbtool.maps.actions;

import com.velvefen.rbtool.core.project.ProjectUtils;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.maps.filetype.MapDataObject;
import com.velvefen.rbtool.maps.filetype.MapTopComponent;

import java.io.File;
import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class MapDeleteAction {

    private final MapDataObject mapDataObject;

    public MapDeleteAction(MapDataObject mapDataObject) {
        this.mapDataObject = mapDataObject;
    }

    /**
     * Sharing is judged by file name alone. For example, a path ending in plan.svg counts as
     * shared when another map's getFilePath equals plan.svg.
     */
    public void doDelete(String svgFilePath) {
        FileObject mapFile = mapDataObject.getPrimaryFile();
        RBProjectBase project = ProjectUtils.findProjectForFileObject(mapFile);
        String svgName = new File(svgFilePath).getName();
        // The map being deleted is excluded by name, so its own reference does not keep the SVG.
        boolean svgShared = project.getMaps().stream()
                .anyMatch(map -> !map.getName().equals(mapFile.getName()) && svgName.equals(map.getFilePath()));

        // This map's editor windows are closed before its files go; windows are matched by
        // identity of the data object.
        for (TopComponent tc : WindowManager.getDefault().getRegistry().getOpened()) {
            if (tc instanceof MapTopComponent && ((MapTopComponent) tc).getDataObject() == mapDataObject) {
                tc.close();
            }
        }
        try {
            mapDataObject.delete();
            // The SVG is looked up only after the map file is deleted; a file that does not exist
            // gives null and is skipped.
            FileObject svg = FileUtil.toFileObject(FileUtil.normalizeFile(new File(svgFilePath)));
            if (!svgShared && svg != null) {
                svg.delete();
            }
        } catch (IOException ex) {
            // If deleting the map fails, the SVG step is skipped and the file stays; the error is
            // only reported.
            Exceptions.printStackTrace(ex);
        }
    }
}
