/*
 * Holds the custom permission name as a string constant so code can refer to it by field.
 */
package com.ralvodor.youfenqi;

public final class Manifest {
    public static final class permission {
        public static final String youfenqi = "getui.permission.GetuiService.com.rqw.youfenqi";
    }
}
