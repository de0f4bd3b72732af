// Stand-in for a data-format library's (Ion) reader state, as its callers name it.
package pipeline;

public class ResultState {
}
