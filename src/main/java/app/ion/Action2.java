/*
 * Declares one operation that takes no arguments and returns nothing, so it can be a lambda
 * target.
 */
package app.ion;

public interface Action2 {
    void run();
}
