// Stand-in for the view library's IDataSourceContextListenerV2.
package com.amazon.apl.android.dependencies;

public interface IDataSourceContextListenerV2 {
}
