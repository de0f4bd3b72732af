// Stand-in for an image-loading library's (Glide) data fetcher callback.
package data;

public interface DataCallback {
    void onSuccess(Object data);

    void onError(Exception e);
}
