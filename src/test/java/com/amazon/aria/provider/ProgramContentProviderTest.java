/*
 * Checks that an integer resource read by name and by its fixed number agree, and that the
 * provider answers an empty update with zero rows, refuses queries on a path it does not know and
 * refuses inserts.
 */
package com.amazon.aria.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramContentProviderTest {

    @Test
    public void resourcesKeepTheirNumericIds() {
        // the viewport mode integer is read by number (0x7f0b0004) and by name
        Application app = RuntimeEnvironment.getApplication();
        // Comparing both lookups ties the fixed number to the named resource; a changed id would
        // make the numeric lookup throw or return another integer.
        assertEquals(app.getResources().getInteger(com.amazon.aria.R.integer.ViewportMode),
                app.getResources().getInteger(2131427332));
    }

    @Test
    public void emptyUpdateChangesNothingAndUnknownPathsAreRefused() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // No values to write means no rows change, so the count is 0 rather than an error.
        assertEquals(0, resolver.update(ProgramContentProvider.CONTENT_URI, new ContentValues(), null, null));
        Uri other = Uri.parse("content://com.amazon.apl.presentation/other");
        // A path the provider does not match makes it throw IllegalArgumentException instead of
        // returning an empty cursor.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(other, null, null, null, null));
        // Inserting is refused outright, even on the provider's own URI.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(ProgramContentProvider.CONTENT_URI, new ContentValues()));
    }
}
