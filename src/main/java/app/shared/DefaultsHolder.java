/*
 * Exposes one shared Defaults instance, created when the class is first initialized.
 */
package app.shared;

import defaults.Defaults;

public abstract class DefaultsHolder {
    public static final Defaults defaults = new Defaults();
}
