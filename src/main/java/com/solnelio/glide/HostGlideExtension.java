/*
 * Holds no members; the private constructor stops other classes from creating an instance.
 */
package com.solnelio.glide;

public class HostGlideExtension {
    private HostGlideExtension() {
    }

}
