// Stand-in for a data-format library's (Ion) reader event callback.
package ion;

public interface ReaderCallback {
    void onEvent();
}
