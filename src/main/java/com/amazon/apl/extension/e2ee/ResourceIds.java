/*
 * Holds two integer resource identifier fields in a nested class; neither class can be
 * instantiated.
 */
package com.amazon.apl.extension.e2ee;

public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class string {

        private string() {
        }

        public static int app_name = 2131755053;
        public static int uri = 2131755077;
    }
}
