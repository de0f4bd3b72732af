package state;

/**
 * The state of a package in the data store, as the service names it.
 */
public enum PackageState {
    INSTALLED
}
