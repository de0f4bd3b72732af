// Stand-in for a collections library's immutable list base (renamed).
package g2;

import java.util.AbstractList;

public abstract class e_2<E> extends AbstractList<E> {
}
