package runtime;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A PayloadRecord holds a payload together with its key,
 * timing values and attributes.
 */
public class PayloadRecord {
    public String id;

    public long sentAt;

    /** Compared with the current time; the record is usable while this is not in the past. */
    public long expiresAt;

    public long createdAt;

    public long sizeBytes;

    public List events;

    /**
     * The attributes field defaults to Collections.emptyMap(), which is immutable. Replace the map
     * rather than adding to it.
     */
    public byte[] data;

    /** Attributes associated with the data. */
    public Map attributes = Collections.emptyMap();
}
