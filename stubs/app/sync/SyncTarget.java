// Stand-in for a library object used as a lock, as its callers name it.
package app.sync;

public class SyncTarget {
}
