package com.gluonhq.impl.charm.glisten.util;

import com.gluonhq.charm.glisten.visual.GlistenStyleClasses;

/**
 * Finds the stylesheets that come with the toolkit, kept beside this class.
 */
public final class StylesheetUtil {

    private StylesheetUtil() {
    }

    /**
     * @param name the file name of the stylesheet, such as {@code mobile.gls}
     * @return the URL of the stylesheet as a string, or null when there is none of that name
     */
    public static String load(String name) {
        return GlistenStyleClasses.impl_loadResource("/" + StylesheetUtil.class.getPackageName().replace('.', '/') + "/" + name);
    }
}
