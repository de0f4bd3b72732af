// Stand-in for an I/O library's (Okio) list of byte strings to select among.
package bytes;

import java.util.Arrays;
import java.util.List;

public final class ByteStringOptions {
    public final List<ByteString> byteStrings;

    private ByteStringOptions(ByteString[] byteStrings) {
        this.byteStrings = Arrays.asList(byteStrings.clone());
    }

    public static ByteStringOptions of(ByteString... byteStrings) {
        return new ByteStringOptions(byteStrings);
    }
}
