// Stand-in for the view library's IDataRetriever: fetches a source's text.
package com.amazon.apl.android.providers;

public interface IDataRetriever {
    interface Callback {
        void success(String response);

        void error();
    }
}
