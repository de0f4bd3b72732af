/*
 * Declares an empty class with no fields or methods.
 */
package app.collections;

public class Placeholder {
}
