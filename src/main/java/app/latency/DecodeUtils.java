/*
 * Static helpers for a value decoder: per-mode character checks and case folding, range-checked
 * integer fields written into a ReaderContext's sink, a precision mask test, code-to-label and
 * code-to-code mappings, and string building for messages. The class holds no state of its own, so
 * its methods can be called in any order. For unknown codes, some methods throw a
 * NullPointerException through throw null and others return the text "null".
 */
package app.latency;

import android.util.Log;

import androidx.fragment.app.J_2;

import app.buffer.ReaderContext;
import app.buffer.ValueHeader;
import app.buffer.ValueSink;
import app.core.CharTables;

public abstract class DecodeUtils {
	/**
	 * Mode 1 accepts only the characters '0' and '1'. Mode 2 defers to CharTables' mode-2 check.
	 * Any other mode needs both the table entry at the low 8 bits of ch and the general check to
	 * pass.
	 */
	public static boolean isAllowed(int t, int ch) {
		if (t != 1) {
			if (t == 2) return CharTables.isCharAllowedInMode2(ch);
			if (!CharTables.charTable[ch & 255] || !CharTables.isCharAllowed(ch)) return false;
			return true;
		}
		switch (ch) {
			case 48: break;
			case 49: break;
			default: return false;
		}
		return true;
	}

	/**
	 * Only modes other than 1 and 2 fold to lower case, so '0'/'1' and mode-2 characters keep
	 * their case.
	 */
	public static char toLowerIfNeeded(int t, char ch) {
		if (t != 1) {
			if (t != 2) return Character.toLowerCase(ch);
			return ch;
		}
		return ch;
	}

	public static void setIntegerField(int t, ReaderContext ctx, long v) {
		// Writes nothing unless both the mode and the header state are 3.
		if (t == 3 && ctx.header.state == 3) {
			// Limiting v to 1..Integer.MAX_VALUE keeps the int casts below lossless. For example,
			// 0 or 2147483648 throws here.
			if (v > 2147483647L || v < 1L) throw new IllegalArgumentException(concatWithLong(v, "Invalid integer value in import: "));
			ValueHeader header = ctx.header;
			int r = header.fieldId;
			ValueSink sink = ctx.sink;
			// Field 5 sets the version and field 8 sets maxId. Any other field id is ignored.
			if (r != 5) {
				if (r == 8) sink.maxId = (int) v;
			} else sink.version = (int) v;
		}
	}

	public static final boolean hasPrecision(int precision) {
		// The precision being tested is the value returned for 5. Bits 1, 2, 4, 8 and 16 below
		// stand for its values 0 to 3 and then 4 or 5.
		int current = J_2.d(5);
		// bit mask of the units covered by the requested precision
		int mask = 31;
		// Each precision level sets one more low bit than the one before. Levels 5 and 6 keep all
		// five bits. Any other level throws a NullPointerException.
		switch (precision) {
			case 1:
				mask = 1;
				break;
			case 2:
				mask = 3;
				break;
			case 3:
				mask = 7;
				break;
			case 4:
				mask = 15;
				break;
			case 5:
			case 6:
				break;
			default:
				throw null;
		}
		int bit;
		if (current == 0) {
			bit = 1;
		} else if (current == 1) {
			bit = 2;
		} else if (current == 2) {
			bit = 4;
		} else if (current == 3) {
			bit = 8;
		} else if (current == 4 || current == 5) {
			bit = 16;
		} else {
			String name;
			// The switch value is fixed at 5, so this branch always reports "SECOND".
			switch (5) {
				case 1:
					name = "YEAR";
					break;
				case 2:
					name = "MONTH";
					break;
				case 3:
					name = "DAY";
					break;
				case 4:
					name = "MINUTE";
					break;
				case 5:
					name = "SECOND";
					break;
				case 6:
					name = "FRACTION";
					break;
				default:
					name = "null";
					break;
			}
			throw new IllegalStateException("unrecognized precision".concat(name));
		}
		// Example: precision 3 gives mask 7; a current value of 3 gives bit 8; 7 & 8 is 0, so the
		// result is false.
		return (mask & bit) != 0;
	}

	public static int mapIonType(int ionType) {
		// Codes 1 to 4 map to 0 to 3, and codes 5 to 11 map to 7 to 13, so 4, 5 and 6 are never
		// returned.
		switch (ionType) {
			case 1: return 0;
			case 2: return 1;
			case 3: return 2;
			case 4: return 3;
			case 5: return 7;
			case 6: return 8;
			case 7: return 9;
			case 8: return 10;
			case 9: return 11;
			case 10: return 12;
			case 11: return 13;
		}
		throw null;
	}

	public static String concatWithInt(int v, String prefix) {
		StringBuilder sb = new StringBuilder(prefix);
		sb.append(v);
		return sb.toString();
	}

	public static String appendIntAndString(int v, String suffix, StringBuilder builder) {
		builder.append(v);
		builder.append(suffix);
		return builder.toString();
	}

	public static String concatWithLong(long v, String prefix) {
		StringBuilder sb = new StringBuilder(prefix);
		sb.append(v);
		return sb.toString();
	}

	public static String concatStringLongString(String prefix, long v, String suffix) {
		StringBuilder sb = new StringBuilder(prefix);
		sb.append(v);
		sb.append(suffix);
		return sb.toString();
	}

	public static String concatPair(String a, String b) {
		StringBuilder sb = new StringBuilder(a);
		sb.append(b);
		return sb.toString();
	}

	public static String concatQuad(String a, String b, String c, String d) {
		StringBuilder sb = new StringBuilder(a);
		sb.append(b);
		sb.append(c);
		sb.append(d);
		return sb.toString();
	}

	public static String concatFive(String a, String b, String c, String d, String e) {
		StringBuilder sb = new StringBuilder(a);
		sb.append(b);
		sb.append(c);
		sb.append(d);
		sb.append(e);
		return sb.toString();
	}

	/**
	 * Appends in the order prefix, v1, mid, v2, suffix, so the suffix ends the text even though it
	 * comes before v2 in the parameter list.
	 */
	public static StringBuilder buildMixed(String prefix, int v1, String mid, String suffix, int v2) {
		StringBuilder sb = new StringBuilder(prefix);
		sb.append(v1);
		sb.append(mid);
		sb.append(v2);
		sb.append(suffix);
		return sb;
	}

	public static StringBuilder buildLongString(String prefix, long v, String suffix) {
		StringBuilder sb = new StringBuilder(prefix);
		sb.append(v);
		sb.append(suffix);
		return sb;
	}

	public static StringBuilder newConcat(String a, String b) {
		StringBuilder sb = new StringBuilder();
		sb.append(a);
		sb.append(b);
		return sb;
	}

	/**
	 * The logged message is the prefix followed by the code, at warning level under the given tag.
	 */
	public static void logWarning(int code, String prefix, String tag) {
		StringBuilder sb = new StringBuilder(prefix);
		sb.append(code);
		Log.w(tag, sb.toString());
	}

	public static void throwIfNotNull(Object value) {
		// Any non-null value throws, so this returns normally only for null.
		if (value != null) throw new ClassCastException();
	}

	public static String typeName(int t) {
		// Codes outside 1 to 14 throw a NullPointerException, where typeNameOrNull returns "null"
		// instead.
		switch (t) {
			case 1: return "NULL";
			case 2: return "BOOL";
			case 3: return "INT";
			case 4: return "FLOAT";
			case 5: return "DECIMAL";
			case 6: return "TIMESTAMP";
			case 7: return "SYMBOL";
			case 8: return "STRING";
			case 9: return "CLOB";
			case 10: return "BLOB";
			case 11: return "LIST";
			case 12: return "SEXP";
			case 13: return "STRUCT";
			case 14: return "DATAGRAM";
		}
		throw null;
	}

	public static String stageName(int s) {
		switch (s) {
			case 1: return "INITIALIZE";
			case 2: return "RESOURCE_CACHE";
			case 3: return "DATA_CACHE";
			case 4: return "SOURCE";
			case 5: return "ENCODE";
			case 6: return "FINISHED";
		}
		// Stages outside 1 to 6 get the text "null" rather than an exception.
		return "null";
	}

	public static String typeNameOrNull(int t) {
		switch (t) {
			case 1: return "NULL";
			case 2: return "BOOL";
			case 3: return "INT";
			case 4: return "FLOAT";
			case 5: return "DECIMAL";
			case 6: return "TIMESTAMP";
			case 7: return "SYMBOL";
			case 8: return "STRING";
			case 9: return "CLOB";
			case 10: return "BLOB";
			case 11: return "LIST";
			case 12: return "SEXP";
			case 13: return "STRUCT";
			case 14: return "DATAGRAM";
		}
		return "null";
	}
}
