package com.velvefen.rbtool.core.project;

import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;

public class ProjectUtils {

    /** The ring bus project that holds the file, or null. */
    public static RBProjectBase findProjectForFileObject(FileObject fileObject) {
        Project project = FileOwnerQuery.getOwner(fileObject);
        return project == null ? null : project.getLookup().lookup(RBProjectBase.class);
    }
}
