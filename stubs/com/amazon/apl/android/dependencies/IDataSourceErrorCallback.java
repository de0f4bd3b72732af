// Stand-in for the view library's IDataSourceErrorCallback.
package com.amazon.apl.android.dependencies;

public interface IDataSourceErrorCallback {
    void onDataSourceError(Object errors);
}
