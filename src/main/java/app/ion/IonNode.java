/*
 * An Ion node type with no methods, holding one shared zero-length array constant.
 */
package app.ion;

public interface IonNode {
    IonNode[] EMPTY_ARRAY = new IonNode[0];
}
