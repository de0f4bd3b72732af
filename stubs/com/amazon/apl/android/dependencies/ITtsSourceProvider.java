// Stand-in for the view library's ITtsSourceProvider: receives the URL of prepared speech.
package com.amazon.apl.android.dependencies;

import java.net.URL;

public interface ITtsSourceProvider {
    void onSource(URL source);
}
