/*
 * Represents a map file in the NetBeans data system and opens it in one shared MapTopComponent.
 * The open cookie reuses any open map window and swaps this object into it; if there is none, it
 * creates and opens a new window. The display name is cached from the primary file's name. setName
 * replaces it, fires a property change and updates the node.
 */
package com.velvefen.rbtool.maps.filetype;

import java.util.Optional;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_Map_LOADER", mimeType = "text/x-rbmap", extension = "map", position = 300)
@DataObject.Registration(mimeType = "text/x-rbmap", displayName = "#LBL_Map_LOADER", iconBase = "com/velvefen/rbtool/maps/icons/maps.png")
@ActionReferences(@ActionReference(path = "Loaders/text/x-rbmap/Actions", id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"), position = 100))
public class MapDataObject extends MultiDataObject {

    private DataNode dataNode;
    private String name;
    /**
     * The window showing this map, set on every open and read by the deferred swap below.
     */
    private MapTopComponent mtc;

    public MapDataObject(FileObject fo, MultiFileLoader loader) throws DataObjectExistsException {
        super(fo, loader);
        getCookieSet().add(new MyOpenCookie(this));
    }

    private class MyOpenCookie implements OpenCookie {

        private final MapDataObject mapDataObject;

        public MyOpenCookie(MapDataObject mapDataObject) {
            this.mapDataObject = mapDataObject;
        }

        @Override
        public void open() {
            Set<TopComponent> tcs = WindowManager.getDefault().getRegistry().getOpened();
            Optional<MapTopComponent> optional = tcs.stream().filter(t -> t instanceof MapTopComponent).map(t -> (MapTopComponent) t).findAny();
            if (optional.isPresent()) {
                mtc = optional.get();
                replaceDataObjectOnTopComponent();
            } else {
                mtc = new MapTopComponent(mapDataObject);
                mtc.open();
                mtc.requestActive();
            }
        }
    }

    private void replaceDataObjectOnTopComponent() {
        SwingUtilities.invokeLater(() -> {
            // Runs later on the event thread. The swap happens only if the window agrees to close
            // its current map and does not already show this object.
            if (mtc.canClose() && !this.equals(mtc.getDataObject())) {
                mtc.reinit(this);
                if (!mtc.isOpened()) {
                    mtc.open();
                } else {
                    mtc.requestActive();
                }
                mtc.loadMap();
                mtc.revalidate();
                System.gc();
            }
        });
    }

    @Override
    protected int associateLookup() {
        // Returning 1 makes this object's lookup come from its cookie set, so the open cookie
        // added in the constructor is found there.
        return 1;
    }

    @Override
    protected Node createNodeDelegate() {
        dataNode = new DataNode(this, Children.LEAF, getLookup()) {
            @Override
            public String getDisplayName() {
                // Each display-name request refreshes the cached name from the file name.
                name = getPrimaryFile().getName();
                return name;
            }
        };
        return dataNode;
    }

    @Override
    public String getName() {
        if (name == null) {
            name = getPrimaryFile().getName();
        }

        return name;
    }

    public void setName(String name) {
        // The event is fired before the field changes, so listeners receive both the old and the
        // new name.
        firePropertyChange("name", this.name, name);
        this.name = name;
        if (dataNode != null) {
            dataNode.setDisplayName(name);
        }
    }
}
