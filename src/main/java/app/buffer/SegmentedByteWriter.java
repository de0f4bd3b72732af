package app.buffer;

import app.latency.ActionTask;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes big-endian integers, variable-length integers and raw bytes into a
 * growing list of fixed-size segments obtained from a pool.
 */
public final class SegmentedByteWriter implements Closeable, AutoCloseable {
	public final SegmentPool pool;
	/**
	 * Segments are kept in write order. Any entries past currentIndex are reused before the pool
	 * is asked for another.
	 */
	public final ArrayList segments;
	public Segment current;
    public int currentIndex;
    public final ActionTask onSegmentFull;

    public SegmentedByteWriter(SegmentPool pool, ActionTask onSegmentFull) {
		this.pool = pool;
		this.segments = new ArrayList();

		// Starting with one segment means current is never null before the first write.
		segments.add(pool.obtain());
		currentIndex = 0;
		current = (Segment) segments.get(0);
        this.onSegmentFull = onSegmentFull;
    }

	// ── Public write methods (big-endian integers, variable-length integers, raw bytes)

	public final void writeShort(long value) {
		// Without room for both bytes, this falls back to writeByte, so the value may straddle two
		// segments. Only the low 16 bits of value are kept. The wider writers below follow the
		// same pattern with 3 to 8 bytes.
		if (current.remaining() < 2) {
			writeByte((byte) (value >> 8));
			writeByte((byte) value);
			return;
		}
		byte[] data = current.data;
		int pos = current.position;
		data[pos]     = (byte) (value >> 8);
		data[pos + 1] = (byte) value;
		current.position = pos + 2;
	}

	public final void writeInt24(long value) {
		if (current.remaining() < 3) {
			writeByte((byte) (value >> 16));
			writeByte((byte) (value >> 8));
			writeByte((byte) value);
			return;
		}
		byte[] data = current.data;
		int pos = current.position;
		data[pos]     = (byte) (value >> 16);
		data[pos + 1] = (byte) (value >> 8);
		data[pos + 2] = (byte) value;
		current.position = pos + 3;
	}

	public final void writeInt32(long value) {
		if (current.remaining() < 4) {
			writeByte((byte) (value >> 24));
			writeByte((byte) (value >> 16));
			writeByte((byte) (value >> 8));
			writeByte((byte) value);
			return;
		}
		byte[] data = current.data;
		int pos = current.position;
		data[pos]     = (byte) (value >> 24);
		data[pos + 1] = (byte) (value >> 16);
		data[pos + 2] = (byte) (value >> 8);
		data[pos + 3] = (byte) value;
		current.position = pos + 4;
	}

	public final void writeInt40(long value) {
		if (current.remaining() < 5) {
			writeByte((byte) (value >> 32));
			writeByte((byte) (value >> 24));
			writeByte((byte) (value >> 16));
			writeByte((byte) (value >> 8));
			writeByte((byte) value);
			return;
		}
		byte[] data = current.data;
		int pos = current.position;
		data[pos]     = (byte) (value >> 32);
		data[pos + 1] = (byte) (value >> 24);
		data[pos + 2] = (byte) (value >> 16);
		data[pos + 3] = (byte) (value >> 8);
		data[pos + 4] = (byte) value;
		current.position = pos + 5;
	}

	public final void writeInt48(long value) {
		if (current.remaining() < 6) {
			writeByte((byte) (value >> 40));
			writeByte((byte) (value >> 32));
			writeByte((byte) (value >> 24));
			writeByte((byte) (value >> 16));
			writeByte((byte) (value >> 8));
			writeByte((byte) value);
			return;
		}
		byte[] data = current.data;
		int pos = current.position;
		data[pos]     = (byte) (value >> 40);
		data[pos + 1] = (byte) (value >> 32);
		data[pos + 2] = (byte) (value >> 24);
		data[pos + 3] = (byte) (value >> 16);
		data[pos + 4] = (byte) (value >> 8);
		data[pos + 5] = (byte) value;
		current.position = pos + 6;
	}

	public final void writeInt56(long value) {
		if (current.remaining() < 7) {
			writeByte((byte) (value >> 48));
			writeByte((byte) (value >> 40));
			writeByte((byte) (value >> 32));
			writeByte((byte) (value >> 24));
			writeByte((byte) (value >> 16));
			writeByte((byte) (value >> 8));
			writeByte((byte) value);
			return;
		}
		byte[] data = current.data;
		int pos = current.position;
		data[pos]     = (byte) (value >> 48);
		data[pos + 1] = (byte) (value >> 40);
		data[pos + 2] = (byte) (value >> 32);
		data[pos + 3] = (byte) (value >> 24);
		data[pos + 4] = (byte) (value >> 16);
		data[pos + 5] = (byte) (value >> 8);
		data[pos + 6] = (byte) value;
		current.position = pos + 7;
	}

	public final void writeInt64(long value) {
		if (current.remaining() < 8) {
			writeByte((byte) (value >> 56));
			writeByte((byte) (value >> 48));
			writeByte((byte) (value >> 40));
			writeByte((byte) (value >> 32));
			writeByte((byte) (value >> 24));
			writeByte((byte) (value >> 16));
			writeByte((byte) (value >> 8));
			writeByte((byte) value);
			return;
		}
		byte[] data = current.data;
		int pos = current.position;
		data[pos]     = (byte) (value >> 56);
		data[pos + 1] = (byte) (value >> 48);
		data[pos + 2] = (byte) (value >> 40);
		data[pos + 3] = (byte) (value >> 32);
		data[pos + 4] = (byte) (value >> 24);
		data[pos + 5] = (byte) (value >> 16);
		data[pos + 6] = (byte) (value >> 8);
		data[pos + 7] = (byte) value;
		current.position = pos + 8;
	}

	public final void writeSingleByte(long value) {
		writeByte((byte) value);
	}

	/**
	 * Overwrites one byte without moving the write position. position must fall inside an obtained
	 * segment, or segments.get throws IndexOutOfBoundsException.
	 */
	public final void setByteAt(long position, long value) {
		int segIndex = segmentIndex(position);
		int offset = offsetInSegment(position);
		Segment seg = (Segment) segments.get(segIndex);
		seg.data[offset] = (byte) value;
	}

	// ── Close

	/**
	 * Closes all owned segments and clears the segment list.
	 */
	@Override
	public final void close() throws java.io.IOException {
		// current is not reset here and still refers to the last closed segment.
		final int n = segments.size();
		for (int i = 0; i < n; i++) {
			Object s = segments.get(i);
			((Segment) s).close();
		}
		segments.clear();
	}

/**
	 * Writes a variable-length integer at the current position: 7 bits per
	 * byte, most significant group first, with the high bit set on the last byte.
	 *
	 * <p>Values below 2^35 that fit into the current segment are written
	 * directly; all others use
	 * {@link #writeVarintBytewise(long)}.</p>
	 *
	 * @param value the value to encode
	 * @return the number of bytes written (1–9)
	 */
	public final int writeVarint(long value) {
		// Negative values also take this branch and keep only their low 7 bits. For example, 5 is
		// written as 0x85, and the set high bit marks the final byte.
		if (value < 128L) {
			writeSingleByte(value & 0x7Fl | 0x80L);
			return 1;
		}
		// For example, 300 becomes 0x02 then 0xAC, which is 44 | 0x80.
		if (value < 16384L) {
			// Each fast path needs the whole encoding to fit in the current segment. Otherwise the
			// bytewise writer lets it cross a boundary.
			if (current.remaining() < 2) return writeVarintBytewise(value);
			writeVarintTwoBytes(value);
			return 2;
		}
		if (value < 2097152L) {
			if (current.remaining() < 3) return writeVarintBytewise(value);
			writeVarintThreeBytes(value);
			return 3;
		}
		if (value < 268435456L) {
			if (current.remaining() < 4) return writeVarintBytewise(value);
			writeVarintFourBytes(value);
			return 4;
		}
		// 34359738368 is 2^35, the limit of five 7-bit groups, so larger values always go
		// bytewise.
		if (value < 34359738368L) {
			if (current.remaining() < 5) return writeVarintBytewise(value);
			writeVarintFiveBytes(value);
			return 5;
		}
		return writeVarintBytewise(value);
	}

	/**
	 * Precondition: at least 2 bytes remain in current. No bounds or segment check is made here.
	 */
	public final void writeVarintTwoBytes(final long value) {
		final var currentSegment = current;
		final var data = currentSegment.data;
		final var currentSegmentIndex = currentSegment.position;
		data[currentSegmentIndex] = (byte) (0x7Fl & value >> 7);
		data[currentSegmentIndex + 1] = (byte) (0x7Fl & value | 0x80l);
		currentSegment.position = currentSegmentIndex + 2;
	}

	/**
	 * Assumes every segment holds pool.segmentSize() bytes. For example, with size 4096, position
	 * 10000 gives index 2, and offsetInSegment gives offset 1808.
	 */
	public final int segmentIndex(long position) {
			return (int) (position / pool.segmentSize());
		}

	/**
	 * Same precondition as writeVarintTwoBytes, with 3 bytes.
	 */
	public final void writeVarintThreeBytes(final long value) {
		final var currentSegment = current;
		final var data = currentSegment.data;
		final var currentSegmentIndex = currentSegment.position;
		data[currentSegmentIndex] = (byte) (0x7Fl & value >> 14);
		data[currentSegmentIndex + 1] = (byte) (0x7Fl & value >> 7);
		data[currentSegmentIndex + 2] = (byte) (0x7Fl & value | 0x80l);
		currentSegment.position = currentSegmentIndex + 3;
	}

		public final int offsetInSegment(long position) {
			return (int) (position % pool.segmentSize());
		}

	/**
	 * Same precondition as writeVarintTwoBytes, with 4 bytes.
	 */
	public final void writeVarintFourBytes(final long value) {
		final var currentSegment = current;
		final var data = currentSegment.data;
		final var currentSegmentIndex = currentSegment.position;
		data[currentSegmentIndex] = (byte) (0x7Fl & value >> 21);
		data[currentSegmentIndex + 1] = (byte) (0x7Fl & value >> 14);
		data[currentSegmentIndex + 2] = (byte) (0x7Fl & value >> 7);
		data[currentSegmentIndex + 3] = (byte) (0x7Fl & value | 0x80l);
		currentSegment.position = currentSegmentIndex + 4;
	}

	/**
	 * A full segment moves writing to the next one, taking a fresh segment from the pool only when
	 * none follows. This path does not run onSegmentFull.
	 */
	public final void writeByte(byte value) {
		if (current.remaining() < 1) {
			if (currentIndex == segments.size() - 1) {
				segments.add(pool.obtain());
			}
			current = (Segment) segments.get(++currentIndex);
		}
		final var currentSegment = current;
		final var data = currentSegment.data;
		final var currentSegmentIndex = currentSegment.position;
		data[currentSegmentIndex] = value;
		currentSegment.position = currentSegmentIndex + 1;
	}

	/**
	 * Same precondition as writeVarintTwoBytes, with 5 bytes.
	 */
	public final void writeVarintFiveBytes(final long value) {
		final var currentSegment = current;
		final var data = currentSegment.data;
		final var currentSegmentIndex = currentSegment.position;
		data[currentSegmentIndex] = (byte) (0x7Fl & value >> 28);
		data[currentSegmentIndex + 1] = (byte) (0x7Fl & value >> 21);
		data[currentSegmentIndex + 2] = (byte) (0x7Fl & value >> 14);
		data[currentSegmentIndex + 3] = (byte) (0x7Fl & value >> 7);
		data[currentSegmentIndex + 4] = (byte) (0x7Fl & value | 0x80l);
		currentSegment.position = currentSegmentIndex + 5;
	}

	/**
	 * Writes {@code length} raw bytes from {@code source} starting at
	 * {@code source[offset]}, across one or more segments.
	 *
	 * <p>Whenever a new segment has to be added while writing, the
	 * segment-full callback is run.</p>
	 *
	 * @param source the source byte array
	 * @param offset the starting offset in {@code source}
	 * @param length the number of bytes to write
	 */
	public final void writeBytes(int offset, byte[] source, int length) {
		// If length fits in what remains, one copy is made and an exactly filled segment is left
		// for the next write to move past. A length of 0 copies nothing.
		if (length > current.remaining()) {
			int sourceOffset = offset;
			int remainingBytes = length;

			while (remainingBytes > 0) {
				var currentSegment = current;
				var bytesToWrite = Math.min(remainingBytes, currentSegment.remaining());
				System.arraycopy(source, sourceOffset, currentSegment.data, currentSegment.position, bytesToWrite);
				currentSegment.position += bytesToWrite;
				sourceOffset += bytesToWrite;
				remainingBytes -= bytesToWrite;

				// Here a filled segment is left at once, so a copy that ends exactly on a boundary
				// still obtains the next segment. onSegmentFull runs only when a segment is newly
				// obtained, not when an existing one is reused.
				if (currentSegment.remaining() == 0) {
					if (currentIndex == segments.size() - 1) {
						segments.add(pool.obtain());
						onSegmentFull.run();
					}
					current = (Segment) segments.get(++currentIndex);
				}
			}
		} else {
			final var currentSegment = current;
			System.arraycopy(source, offset, currentSegment.data, currentSegment.position, length);
			currentSegment.position += length;
		}
	}

	/**
	 * Var-int writer that emits one byte at a time, so it may cross segment
	 * boundaries. The number of bytes is determined by comparing the value
	 * against the 7-bit group thresholds.
	 *
	 * @param value the value to encode
	 * @return the number of bytes written (1–9)
	 */
	public final int writeVarintBytewise(long value) {
		// n counts the final byte, and each threshold passed adds one leading 7-bit group without
		// the high bit. Values of 2^56 and up take 9 bytes, and 8 × 7 + 7 bits cover any
		// non-negative long.
		int n = 1;
		if (value >= 72057594037927936L) {
			writeSingleByte(value >> 56 & 0x7Fl);
			n++;
		}
		if (value >= 562949953421312L) {
			writeSingleByte(value >> 49 & 0x7Fl);
			n++;
		}
		if (value >= 4398046511104L) {
			writeSingleByte(value >> 42 & 0x7Fl);
			n++;
		}
		if (value >= 34359738368L) {
			writeSingleByte(value >> 35 & 0x7Fl);
			n++;
		}
		if (value >= 268435456L) {
			writeSingleByte(value >> 28 & 0x7Fl);
			n++;
		}
		if (value >= 2097152L) {
			writeSingleByte(value >> 21 & 0x7Fl);
			n++;
		}
		if (value >= 16384L) {
			writeSingleByte(value >> 14 & 0x7Fl);
			n++;
		}
		if (value >= 128L) {
			writeSingleByte(value >> 7 & 0x7Fl);
			n++;
		}
		writeSingleByte(value & 0x7Fl | 0x80l);
		return n;
	}

	// ── Navigation

	/** Returns the current write position in bytes from the start of the first segment. */
	public final long position() {
		// The cast to long comes before the multiply so that large segment counts cannot overflow
		// int. For example, index 2, size 4096 and position 100 give 8292.
		return (long) currentIndex * pool.segmentSize() + current.position;
	}

	/**
	 * Writes a contiguous byte range from owned segments into
	 * {@code sink}, copying the part of each segment with one
	 * {@link ByteArrayOutputStream#write(byte[], int, int)} call.
	 */
	public final void copyTo(ByteArrayOutputStream sink, long position, long length) throws java.io.IOException {
		// Reads come straight from the segment arrays, bounded by their length rather than by what
		// was written, so the range is expected to lie below position(). A length of 0 or less
		// writes nothing.
		long remaining = length;
		while (remaining > 0) {
			int segIndex = segmentIndex(position);
			int offset = offsetInSegment(position);
			Segment seg = (Segment) segments.get(segIndex);
			int chunk = (int) Math.min(seg.data.length - offset, remaining);
			sink.write(seg.data, offset, chunk);
			position += chunk;
			remaining -= chunk;
		}
	}
}
