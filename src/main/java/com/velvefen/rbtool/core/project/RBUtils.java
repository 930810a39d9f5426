package com.velvefen.rbtool.core.project;

import java.awt.Image;

import org.openide.util.ImageUtilities;

public class RBUtils {

    /** The platform's folder icon, under which project folder nodes draw their badges. */
    public static Image getFolderIcon() {
        return ImageUtilities.loadImage("org/openide/loaders/defaultFolder.gif");
    }
}
