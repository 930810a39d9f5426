/*
 * Shows one map file in an editor window: the data object's file is read into a map, a map editor
 * is built on it, and its view fills the window's center. The constructor, load or readExternal
 * sets the data object and then calls init. init finds the project, hooks file listeners, builds
 * the editor on the Swing event thread and fills the lookup. Edits reported through modify mark
 * the window dirty, add a savable and bold the title; handleSave or canClose later save or
 * discard. reinit tears down the current editor and listeners before running init for another map.
 */
package com.velvefen.rbtool.maps.filetype;

import com.velvefen.rbtool.core.project.ProjectUtils;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.maps.editor.MapEditor;
import com.velvefen.ringbus.config.maps.Map;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.security.GeneralSecurityException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.netbeans.api.project.ProjectManager;
import org.openide.DialogDescriptor;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;

@TopComponent.Description(
        preferredID = "MapTopComponent",
        iconBase = "com/velvefen/rbtool/maps/icons/maps.png",
        persistenceType = TopComponent.PERSISTENCE_ONLY_OPENED
)
public final class MapTopComponent extends TopComponent implements ExplorerManager.Provider, MapEditor.Modifiable {

    /**
     * Key that links the Ctrl+W stroke in the input map to the close action in the action map.
     */
    private static final String CLOSE_ACTION = "CLOSE_ACTION";
    /**
     * Holds the action map and, while there are unsaved edits, one MapSavable; it backs one part
     * of mergeLookup.
     */
    private InstanceContent instanceContent;
    /**
     * Built once by associateLookups; init checks it for null, so a later init from reinit does
     * not build a second lookup.
     */
    private Lookup mergeLookup;
    private MapDataObject dataObject;
    private RBProjectBase project;
    private javax.swing.Action closeAction;
    private javax.swing.Action saveAction;
    /**
     * Set by modify and cleared after a save or a discard in canClose; canClose asks the user only
     * while it is true.
     */
    private boolean fileChanged = false;
    private MapEditor mapEditor;
    /**
     * Source of the copy, cut, paste and delete actions, and of the selection lookup merged in
     * associateLookups.
     */
    private ExplorerManager explorerManager = new ExplorerManager();
    // The map's data object and project in the lookup; init sets them for each map shown.
    private final ProxyLookup.Controller mapLookups = new ProxyLookup.Controller();
    /**
     * Kept so reinit can remove them from the old file before init adds new ones to the next file.
     */
    private FileChangeListener nameListener;
    private FileChangeListener saveListener;

    /**
     * Builds the empty window; initComponents installs a GroupLayout, which the BorderLayout then
     * replaces so the map view can go in the center.
     */
    public MapTopComponent() {
        initComponents();
        
        // Created before any init, since associateLookups and modify add to it.
        instanceContent = new InstanceContent();
        
        setLayout(new BorderLayout());
        
        initActions();
    }
    
    /**
     * Opens the window directly on a map, the same as the no-arg constructor followed by load.
     */
    public MapTopComponent(MapDataObject mapDataObject) {
        this();
        this.dataObject = mapDataObject;
        init();
    }

    public void load(MapDataObject mapDataObject) {
        this.dataObject = mapDataObject;
        init();
    }

    /**
     * Fetches the platform's shared close and save actions from the system configuration and sets
     * Ctrl+W and Ctrl+S as their accelerators.
     */
    private void initActions() {
        closeAction = FileUtil.getConfigObject("Actions/System/org-openide-actions-CloseAction.instance", javax.swing.Action.class);
        closeAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK));
        
        saveAction = FileUtil.getConfigObject("Actions/System/org-openide-actions-SaveAction.instance", javax.swing.Action.class);
        saveAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
    }

    /**
     * Ctrl+W goes through the component's own input map, while Ctrl+S is registered
     * WHEN_IN_FOCUSED_WINDOW, so it fires whenever the window holding this component has focus.
     * init calls this each time; binding again replaces the same keys.
     */
    private void initShortcuts() {
        KeyStroke strokeClose = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK);
        getInputMap().put(strokeClose, CLOSE_ACTION);
        getActionMap().put(CLOSE_ACTION, closeAction);
        
        KeyStroke strokeSave = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(saveAction, strokeSave, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * The gaps give a preferred size of 461 by 308 that can shrink to zero or stretch without
     * limit.
     */
    private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 461, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 308, Short.MAX_VALUE)
        );
    }
    
    /**
     * Wires the window to the current dataObject. The project is looked up from the file only when
     * not already set, since readExternal sets it first. The map is read from disk on the calling
     * thread, while the title and editor are built on the event dispatch thread, either directly
     * or through invokeLater.
     */
    private void init() {
        String svgPath = null;
        // resolve the project's svg folder
        if (this.project == null) {
            this.project = ProjectUtils.findProjectForFileObject(dataObject.getPrimaryFile());
            assert this.project != null;
        }
        if (this.project != null) {
            // The svg subfolder of the project's working directory becomes the editor's image
            // folder.
            svgPath = this.project.getWorkingDirectory().getFileObject("svg").getPath();
        }
        // Copied into an effectively final local so the lambdas below can capture it.
        final String svgFolderPath = svgPath;

        if (dataObject != null) {
            dataObject.getPrimaryFile().addFileChangeListener(nameListener = new FileChangeListener() {
                @Override
                public void fileFolderCreated(FileEvent fe) {
                }

                @Override
                public void fileDataCreated(FileEvent fe) {
                }

                @Override
                public void fileChanged(FileEvent fe) {
                }

                @Override
                public void fileDeleted(FileEvent fe) {
                }

                @Override
                public void fileRenamed(FileRenameEvent fe) {
                    // Setting the title is Swing work, so rename events that arrive on another
                    // thread are handed to the event thread.
                    if (SwingUtilities.isEventDispatchThread()) {
                        updateName();
                    } else {
                        SwingUtilities.invokeLater(() -> {
                            updateName();
                        });
                    }
                }

                private void updateName() {
                    setHtmlDisplayName(MapTopComponent.this.dataObject.getPrimaryFile().getName());
                }

                @Override
                public void fileAttributeChanged(FileAttributeEvent fe) {
                }
            });
        }

        // Parses the map from the local file behind the data object, using the project's editable
        // elements.
        Map map = Map.readFromFile(FileUtil.toFile(dataObject.getPrimaryFile()), project.getEditableElements());
 
        // The window name comes from the map itself when the data object has no name, and from the
        // data object otherwise.
        if (dataObject.getName() == null) {
            if (SwingUtilities.isEventDispatchThread()) {
                setName(map.getName());
                initAndLoadMapEditor(map, svgFolderPath);
            } else {
                SwingUtilities.invokeLater(() -> {
                    setName(map.getName());
                    initAndLoadMapEditor(map, svgFolderPath);
                });
            }
        } else {
            if (SwingUtilities.isEventDispatchThread()) {
                setName(dataObject.getName());
                initAndLoadMapEditor(map, svgFolderPath);
            } else {
                SwingUtilities.invokeLater(() -> {
                    setName(dataObject.getName());
                    initAndLoadMapEditor(map, svgFolderPath);
                });
            }
        }

        // After a rename the title is set again, bold through an HTML prefix while a MapSavable
        // marks unsaved edits. After a rename or a delete the project is written with
        // saveEncrypted; failures are only logged.
        dataObject.getPrimaryFile().addFileChangeListener(saveListener = new FileChangeAdapter() {
            @Override
            public void fileRenamed(FileRenameEvent fe) {
                // The savable is looked up on the event's own thread, before the title update is
                // queued.
                MapSavable savable = getLookup().lookup(MapSavable.class);
                SwingUtilities.invokeLater(() -> {
                    if (savable != null) {
                        setHtmlDisplayName("<html><b>" + dataObject.getName());
                    } else {
                        setHtmlDisplayName(dataObject.getName());
                    }
                });
                try {
                    project.saveEncrypted();
                } catch (GeneralSecurityException | IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            @Override
            public void fileDeleted(FileEvent fe) {
                try {
                    project.saveEncrypted();
                } catch (GeneralSecurityException | IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        });

        initShortcuts();

        // The merged lookup is built on the first init only; later calls just swap the map's
        // lookups below.
        if (mergeLookup == null) {
            associateLookups();
        }
        // Exposes the data object's lookup without its DataNode, plus the project; replacing these
        // on each init keeps the window's lookup on the current map.
        mapLookups.setLookups(Lookups.exclude(dataObject.getLookup(), DataNode.class), Lookups.fixed(project));
    }
    
    /**
     * Switches the window to another map. The old map is unloaded and its view removed, and the
     * old file's listeners are dropped so its events no longer reach this window. The title is
     * then reset without bold.
     */
    public void reinit(MapDataObject dataObject) {
        mapEditor.unloadMap();
        this.remove(mapEditor.getMapView());
        this.dataObject.getPrimaryFile().removeFileChangeListener(nameListener);
        this.dataObject.getPrimaryFile().removeFileChangeListener(saveListener);
        this.dataObject = dataObject;
        // The new map may belong to another project: init finds it anew.
        this.project = null;
        init();
        setHtmlDisplayName(dataObject.getName());
    }
    
    /**
     * Writes the editor's map to the data object's file, then clears the bold title and
     * unregisters and withdraws the savable. It does nothing before an editor exists; canClose
     * resets fileChanged after calling it.
     */
    public void handleSave() throws IOException, GeneralSecurityException {
        if (mapEditor != null) {
            mapEditor.saveMap(FileUtil.toFile(dataObject.getPrimaryFile()));
            setHtmlDisplayName(dataObject.getName());
            MapSavable savable = getLookup().lookup(MapSavable.class);
            if (savable != null) {
                savable.unregisterMe();
                instanceContent.remove(savable);
            }
        }
    }

    /**
     * Passes this window as the editor's Modifiable, so edits call back into modify; the view goes
     * in the BorderLayout center.
     */
    private void initAndLoadMapEditor(Map map, String svgFolderPath) {
        mapEditor = new MapEditor(map, svgFolderPath, project, dataObject.getPrimaryFile(), this);
        this.add(mapEditor.getMapView(), BorderLayout.CENTER);
    }
    
    private void initExplorerManager() {
    }
    
    /**
     * Merges three sources into the window's lookup: the explorer selection with the action map,
     * the swappable lookups in mapLookups, and the instance content. Binding the clipboard and
     * delete keys to explorer actions makes the global copy, cut, paste and delete work on the
     * explorer selection; delete asks for confirmation because of the true flag.
     */
    private void associateLookups() {
        instanceContent.add(getActionMap());
        
        ActionMap actionMap = getActionMap();
        actionMap.put(DefaultEditorKit.copyAction, ExplorerUtils.actionCopy(explorerManager));
        actionMap.put(DefaultEditorKit.cutAction, ExplorerUtils.actionCut(explorerManager));
        actionMap.put(DefaultEditorKit.pasteAction, ExplorerUtils.actionPaste(explorerManager));
        actionMap.put("delete", ExplorerUtils.actionDelete(explorerManager, true));
        
        mergeLookup = new ProxyLookup(ExplorerUtils.createLookup(explorerManager, actionMap),
                //Add the DataObject from which this editor has been created, and the Project:
                new ProxyLookup(mapLookups),
                //Add the instance content (action map, savable):
                new AbstractLookup(instanceContent)
        );
        
        associateLookup(mergeLookup);
    }

    /**
     * Loads the map into the editor each time the window opens; componentClosed unloads it, so the
     * two calls pair up.
     */
    @Override
    protected void componentOpened() {
        super.componentOpened();
        if (mapEditor.getMapView() != null) {
             mapEditor.loadMap();
        }
    }
    
    /**
     * Lets callers load the editor's map outside the open and close cycle.
     */
    public void loadMap() {
        mapEditor.loadMap();
    }
    
    @Override
    protected void componentClosed() {
        super.componentClosed();
        mapEditor.unloadMap();
    }

    /**
     * Persists the window as three objects: the project directory, the map's path relative to the
     * working directory, and the data object's name. readExternal reads them back in the same
     * order.
     */
    @Override
    public void writeExternal(ObjectOutput oo) throws IOException {
        oo.writeObject(project.getProjectDirectory());
        // The +1 drops the separator: for working directory root/work (length 9) and file
        // root/work/maps/a.map, substring(10) gives maps/a.map.
        String relativePath = dataObject.getPrimaryFile().getPath().substring(project.getWorkingDirectory().getPath().length() + 1);
        oo.writeObject(relativePath);
        oo.writeObject(dataObject.getName());
    }

    /**
     * Restores the project from its directory and the data object from the relative path, applies
     * the saved name, then runs init. Because project is already set, init skips its own project
     * search.
     */
    @Override
    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        FileObject projectDir = (FileObject) oi.readObject();
        String relativePath = (String) oi.readObject();
        project = (RBProjectBase) ProjectManager.getDefault().findProject(projectDir);
        dataObject = (MapDataObject) DataObject.find(project.getWorkingDirectory().getFileObject(relativePath));
        dataObject.setName((String) oi.readObject());
        init();
    }

    public MapDataObject getDataObject() {
        return dataObject;
    }
    
    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    /**
     * Called by the editor on each edit. It marks the file changed and adds a MapSavable only when
     * none is in the lookup yet, so at most one exists. It then bolds the title on the event
     * thread.
     */
    @Override
    public void modify() {
        fileChanged = true;
        if (getLookup().lookup(MapSavable.class) == null) {
            instanceContent.add(new MapSavable(this));
        }
        if (SwingUtilities.isEventDispatchThread()) {
            setHtmlDisplayName("<html><b>" + dataObject.getName());
        } else {
            SwingUtilities.invokeLater(() -> {
                setHtmlDisplayName("<html><b>" + dataObject.getName());
            });
        }
    }

    /**
     * With unsaved edits, Yes saves the map and the project and allows closing. No withdraws the
     * savable and allows closing without saving. Any other answer, such as Cancel, keeps the
     * window open.
     */
    @Override
    public boolean canClose() {
        if (fileChanged) {
            Object answer = DialogUtils.showYesNoCancelDialog(Bundle.Q_SAVE_CHANGES_OK(dataObject.getName()));
            if (answer.equals(DialogDescriptor.YES_OPTION)) {
                try {
                    handleSave();
                    project.saveEncrypted();
                    fileChanged = false;
                } catch (Exception ex) {
                    // Not saved: the window stays, with its changes.
                    Exceptions.printStackTrace(ex);
                    return false;
                }
                return true;
            } else if (answer.equals(DialogDescriptor.NO_OPTION)) {
                // Discarding withdraws the savable, so nothing is left to save for this window.
                MapSavable mapSavable = getLookup().lookup(MapSavable.class);
                if (mapSavable != null) {
                    instanceContent.remove(mapSavable);
                    mapSavable.unregisterMe();
                }
                fileChanged = false;
                return true;
            }
            
            return false;
        }
        
        return true;
    }

    /**
     * Always returns the data object's current name, so the value stored by setName in init is not
     * what this returns.
     */
    @Override
    public String getName() {
        return dataObject.getName();
    }

    public boolean isFileChanged() {
        return fileChanged;
    }

    /**
     * Sets or clears the flag that canClose checks, without touching the savable or the title.
     */
    public void setFileChanged(boolean fileChanged) {
        this.fileChanged = fileChanged;
    }
}
