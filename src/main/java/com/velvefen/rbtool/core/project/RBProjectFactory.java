package com.velvefen.rbtool.core.project;

import java.io.IOException;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;

/** Recognises ring bus projects: folders that hold project.properties. */
@ServiceProvider(service = ProjectFactory.class)
public class RBProjectFactory implements ProjectFactory {

    @Override
    public boolean isProject(FileObject projectDirectory) {
        return projectDirectory.getFileObject(RBProjectBase.PROJECT_FILE) != null;
    }

    @Override
    public Project loadProject(FileObject dir, ProjectState state) throws IOException {
        return isProject(dir) ? new RBProjectBase(dir, state) : null;
    }

    // Nothing of the project is kept in memory unwritten; see RBProjectBase.save.
    @Override
    public void saveProject(Project project) throws IOException {
    }
}
