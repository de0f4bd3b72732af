/*
 * Holds the metadata of one cached response and converts it to and from a PayloadRecord and a
 * binary stream record. readFromStream must read fields in the same order writeToStream writes
 * them: a fixed marker int, key, etag, four longs, a header count, then a name and a value string
 * for each header. A null etag is written as an empty string, and the constructor turns an empty
 * etag back into null, so the round trip keeps it null.
 */
package app.cache;

import app.latency.DecodeUtils;

import runtime.CacheLog;
import runtime.Header;
import runtime.PayloadRecord;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class CacheEntry {

    public final String etag;
    public final long serverDate;
    public final long lastModified;
    public final long ttl;
    public final long softTtl;
    public final List responseHeaders;
    public long size;
    public final String key;

    /**
     * Maps record fields onto entry fields: id to etag, createdAt to serverDate, sentAt to
     * lastModified, expiresAt to ttl and sizeBytes to softTtl; toResponseEntry applies the reverse
     * mapping.
     */
    public CacheEntry(String key, PayloadRecord record) {
        this(key, record.id, record.createdAt, record.sentAt, record.expiresAt,
                record.sizeBytes, headersOf(record));
    }

    public CacheEntry(String key, String etag, long serverDate, long lastModified, long ttl,
                      long softTtl, List responseHeaders) {
        this.key = key;
        this.etag = "".equals(etag) ? null : etag;
        this.serverDate = serverDate;
        this.lastModified = lastModified;
        this.ttl = ttl;
        this.softTtl = softTtl;
        this.responseHeaders = responseHeaders;
    }

    public static CacheEntry readFromStream(CountingInputStream cis) throws IOException {
        // A stream whose first int is not the marker that writeToStream writes is rejected before
        // any other field is read.
        if(CacheIo.readInt(cis) != 538247942)
            throw new IOException();
        String etag;
        long serverDate;
        long lastModifiedDate;
        long softTtl;
        int numberOfHeaders;
        String key = CacheIo.readString(cis);
        etag = CacheIo.readString(cis);
        serverDate = CacheIo.readLong(cis);
        lastModifiedDate = CacheIo.readLong(cis);
        long ttl = CacheIo.readLong(cis);
        softTtl = CacheIo.readLong(cis);
        numberOfHeaders = CacheIo.readInt(cis);
        // A negative header count is treated as bad data; a count of zero gives an immutable empty
        // list, which works because the loop below then adds nothing to it.
        if(numberOfHeaders >= 0) {
            List responseHeaders;
            if(numberOfHeaders == 0)
                responseHeaders = Collections.emptyList();
            else
                responseHeaders = new ArrayList();
            for(int i = 0; i < numberOfHeaders; i++) {
                // Interning lets repeated header names and values share one String instance.
                String name = CacheIo.readString(cis).intern();
                String value = CacheIo.readString(cis).intern();
                responseHeaders.add(new Header(name, value));
            }

            return new CacheEntry(key, etag, serverDate, lastModifiedDate, ttl, softTtl, responseHeaders);
        } else {
            throw new IOException(DecodeUtils.concat(numberOfHeaders, "readHeaderList size="));
        }
    }

    public final PayloadRecord toResponseEntry(byte[] data) {
        PayloadRecord record = new PayloadRecord();
        record.data = data;
        record.id = etag;
        record.createdAt = serverDate;
        record.sentAt = lastModified;
        record.expiresAt = ttl;
        record.sizeBytes = softTtl;
        // Headers are also indexed in a case-insensitive map, so if two names differ only in case
        // the later value wins, while events keeps every header in its original order.
        TreeMap sortedResponseHeaders = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        List responseHeaders = this.responseHeaders;
        Iterator var = responseHeaders.iterator();

        while (var.hasNext()) {
            Header h = (Header) var.next();
            sortedResponseHeaders.put(h.name, h.value);
        }

        record.attributes = sortedResponseHeaders;
        record.events = Collections.unmodifiableList(responseHeaders);
        return record;
    }

    public final boolean writeToStream(BufferedOutputStream buffer) {
        try {
            CacheIo.writeInt(buffer, 538247942);
            CacheIo.writeString(buffer, key);
            String etag = this.etag;
            CacheIo.writeString(buffer, etag == null ? "" : etag);
            CacheIo.writeLong(buffer, serverDate);
            CacheIo.writeLong(buffer, lastModified);
            CacheIo.writeLong(buffer, ttl);
            CacheIo.writeLong(buffer, softTtl);
            List responseHeaders = this.responseHeaders;
            // Null headers are written as a count of zero, so a later read gives an empty list
            // rather than null.
            if(responseHeaders != null) {
                CacheIo.writeInt(buffer, responseHeaders.size());
                Iterator header = responseHeaders.iterator();
                while (header.hasNext()) {
                    Header h = (Header) header.next();
                    CacheIo.writeString(buffer, h.name);
                    CacheIo.writeString(buffer, h.value);
                }
            } else {
                CacheIo.writeInt(buffer, 0);
            }
            // The flush pushes buffered bytes out before success is reported; any IOException is
            // logged and returned as false instead of propagating.
            buffer.flush();
            return true;
        } catch (IOException e) {
            CacheLog.log("%s", e.toString());
            return false;
        }
    }

    /**
     * Uses the record's events list as it is; only when that is null is a list built, with one
     * Header per attributes entry in the map's iteration order.
     */
    private static List headersOf(PayloadRecord entry) {
        List responseHeaders = entry.events;
        if(responseHeaders == null) {
            Map headers = entry.attributes;
            responseHeaders = new ArrayList(headers.size());
            Iterator entries = headers.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry_ = (Map.Entry) entries.next();
                responseHeaders.add(new Header((String) entry_.getKey(), (String) entry_.getValue()));
            }
        }
        return responseHeaders;
    }
}
