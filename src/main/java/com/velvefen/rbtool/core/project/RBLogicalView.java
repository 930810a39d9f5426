/*
 * createLogicalView builds the project's node. The node's lookup holds the project, so project
 * actions can find it. Its name is the project's display name, and it offers only the close
 * action.
 */
package com.velvefen.rbtool.core.project;

import java.awt.Image;

import javax.swing.Action;

import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.netbeans.spi.project.ui.support.CommonProjectActions;
import org.netbeans.spi.project.ui.support.NodeFactorySupport;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.util.lookup.Lookups;

/** The project's node in the Projects window; its children come from the registered node factories. */
class RBLogicalView implements LogicalViewProvider {

    /**
     * The layer folder where node factories register for this project type; a factory registered
     * under any other path adds no children.
     */
    static final String NODES_PATH = "Projects/com-velvefen-rbtool-project/Nodes";

    private final RBProjectBase project;

    RBLogicalView(RBProjectBase project) {
        this.project = project;
    }

    @Override
    public Node createLogicalView() {
        return new ProjectNode(project);
    }

    @Override
    public Node findPath(Node root, Object target) {
        // No node is ever located for a target; null means not found.
        return null;
    }

    private static final class ProjectNode extends AbstractNode {

        private final RBProjectBase project;

        ProjectNode(RBProjectBase project) {
            // Putting the project in the node's lookup is how closeProjectAction knows which
            // project the selected node belongs to.
            super(NodeFactorySupport.createCompositeChildren(project, NODES_PATH), Lookups.singleton(project));
            this.project = project;
        }

        @Override
        public String getDisplayName() {
            // Goes through the project's Info, so it shows the "name" property or, failing that,
            // the folder name.
            return org.netbeans.api.project.ProjectUtils.getInformation(project).getDisplayName();
        }

        @Override
        public Image getIcon(int type) {
            return RBUtils.getFolderIcon();
        }

        @Override
        public Image getOpenedIcon(int type) {
            return getIcon(type);
        }

        @Override
        public Action[] getActions(boolean context) {
            return new Action[]{CommonProjectActions.closeProjectAction()};
        }
    }
}
