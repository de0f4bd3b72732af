/*
 * An empty class that declares no fields or methods of its own.
 */
package app.latency;

public class EmptyHolder {
}
