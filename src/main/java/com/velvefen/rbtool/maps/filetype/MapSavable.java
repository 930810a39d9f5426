/*
 * Registers a map window's unsaved state with the NetBeans save machinery and carries out the
 * save. A save runs only when the window reports changes. It shows progress, lets the window save,
 * saves the project from the window's lookup encrypted, refreshes the file on Windows and clears
 * the changed flag. Identity follows the map's primary file, and the Icon methods draw the maps
 * icon.
 */
package com.velvefen.rbtool.maps.filetype;

import com.velvefen.rbtool.core.project.RBProjectBase;

import java.awt.Component;
import java.awt.Graphics;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.swing.Icon;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.spi.actions.AbstractSavable;
import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;

public class MapSavable extends AbstractSavable implements Icon {

    private final MapTopComponent mapTopComponent;
    private final Icon icon = ImageUtilities.loadImageIcon("com/velvefen/rbtool/maps/icons/maps.png", false);

    public MapSavable(MapTopComponent mapTopComponent) {
        this.mapTopComponent = mapTopComponent;
        // The savable is registered as soon as it is created; unregisterMe undoes this.
        register();
    }

    @Override
    protected String findDisplayName() {
        return mapTopComponent.getName();
    }

    @Override
    protected void handleSave() throws IOException {
        if (mapTopComponent.isFileChanged()) {
            ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.STATUS_SAVING(findDisplayName()));
            progressHandle.start();

            try {
                mapTopComponent.handleSave();
                RBProjectBase project = mapTopComponent.getLookup().lookup(RBProjectBase.class);

                // A security failure fails the save, so the map stays unsaved.
                project.saveEncrypted();
            } catch (GeneralSecurityException ex) {
                throw new IOException(ex);
            } finally {
                progressHandle.finish();
            }

            if (Utilities.isWindows()) {
                // Refreshes the primary file from disk so the file system sees the new content.
                mapTopComponent.getDataObject().getPrimaryFile().refresh(true);
            }

            mapTopComponent.setFileChanged(false);
        }
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        if (obj.getClass() != this.getClass()) {
            return false;
        }

        final MapSavable other = (MapSavable) obj;

        // Two savables are equal when their windows show the same primary file, in line with
        // hashCode, so the registry holds one entry per map file.
        return this.mapTopComponent.getDataObject().getPrimaryFile().equals(other.mapTopComponent.getDataObject().getPrimaryFile());
    }

    @Override
    public int hashCode() {
        return this.mapTopComponent.getDataObject().getPrimaryFile().hashCode();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        icon.paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth() {
        return icon.getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return icon.getIconHeight();
    }

    public void unregisterMe() {
        super.unregister();
    }
}
