/*
 * Contributes the maps folder node to a project's logical view. createNodes looks up the
 * RBProjectBase in the project's lookup and wraps it in a list whose only key is a ready-made
 * MapNode, so node returns the key itself.
 */
package com.velvefen.rbtool.maps.nodes;

import com.velvefen.rbtool.core.project.RBProjectBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.support.NodeFactory;
import org.netbeans.spi.project.ui.support.NodeList;
import org.openide.nodes.Node;

@NodeFactory.Registration(projectType = "com-velvefen-rbtool-project", position = 100)
public class MapsNodeFactory implements NodeFactory {

    @Override
    public NodeList<?> createNodes(Project p) {
        RBProjectBase project = p.getLookup().lookup(RBProjectBase.class);
        return new MapsNodeList(project);
    }

    private static class MapsNodeList implements NodeList<Node> {

        private final RBProjectBase project;

        public MapsNodeList(RBProjectBase project) {
            this.project = project;
        }

        @Override
        public List<Node> keys() {
            // No node while the project directory is missing or invalid; any exception while
            // building MapNode also leaves the list empty.
            if (project.getProjectDirectory() == null || !project.getProjectDirectory().isValid()) {
                return Collections.emptyList();
            }

            List<Node> result = new ArrayList<>();
            try {
                result.add(new MapNode(project));
            } catch (Exception ex) {}
            return result;
        }

        /**
         * Listeners are ignored, so this list never announces key changes; the map files
         * themselves are tracked inside MapNode's children.
         */
        @Override
        public void addChangeListener(ChangeListener l) {
        }

        @Override
        public void removeChangeListener(ChangeListener l) {
        }

        @Override
        public Node node(Node key) {
            return key;
        }

        @Override
        public void addNotify() {
        }

        @Override
        public void removeNotify() {
        }
    }
}
