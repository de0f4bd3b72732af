// Stand-in for the view library's UserDataHolder: an object that carries the app's data for it.
package com.amazon.apl.viewhost;

public interface UserDataHolder {
    Object getUserData();

    void setUserData(Object userData);
}
