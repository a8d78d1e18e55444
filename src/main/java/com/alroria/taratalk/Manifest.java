/*
 * Holds the package-scoped permission name as a compile-time string constant.
 */
package com.alroria.taratalk;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.alroria.taratalk.iabfree.permission.C2D_MESSAGE";
    }
}
