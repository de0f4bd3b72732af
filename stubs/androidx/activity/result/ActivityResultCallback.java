// Stand-in for androidx.activity's ActivityResultCallback, under the method name the app's merged
// code implements.
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void f(O result);
}
