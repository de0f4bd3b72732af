/*
 * Uses a content provider only for its start-up hook: onCreate registers how the Rive animation
 * component type is created and which view adapter shows it, and the data methods serve nothing.
 */
package com.amazon.apl.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.apl.android.component.ComponentViewAdapterFactory;
import com.amazon.apl.android.component.RiveAnimationViewAdapter;
import com.amazon.apl.enums.ComponentType;

/**
 * A content provider used to register the Rive animation component.
 */
public class RiveInitializationProvider extends ContentProvider {
    /**
     * Registers the Rive animation component creator and view adapter.
     * @return true
     */
    @Override
    public boolean onCreate() {
        // Keys the creator by component type, while the next line keys the shared adapter instance
        // by the RiveAnimation class.
        ComponentFactory.registerCreator(ComponentType.kComponentTypeRiveAnimation, new ComponentSwitchCreator(9));
        ComponentViewAdapterFactory.registerAdapter(RiveAnimation.class, RiveAnimationViewAdapter.getInstance());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows exist, so delete and update report zero changes, and query, insert and getType
        // return null.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
