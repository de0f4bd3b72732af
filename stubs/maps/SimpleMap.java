// Stand-in for a collection library's simple array map (androidx SimpleArrayMap): the JDK's map
// does the work.
package maps;

import java.util.HashMap;

public final class SimpleMap extends HashMap {
}
