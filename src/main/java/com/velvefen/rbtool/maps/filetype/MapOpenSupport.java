/*
 * Open support for map file entries whose factory method yields no top component.
 */
package com.velvefen.rbtool.maps.filetype;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

public class MapOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    public MapOpenSupport(MultiDataObject.Entry entry) {
        super(entry);
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        return null;
    }
}
