// Stand-in for a data-format library's (Ion) reader result, as its callers name it.
package pipeline;

public class Result {
}
