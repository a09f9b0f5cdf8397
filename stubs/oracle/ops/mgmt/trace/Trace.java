// Stand-in for the cluster libraries' tracing: each line goes to standard error.
package oracle.ops.mgmt.trace;

public class Trace {
  public static void out(String line) {
    System.err.println(line);
  }
}
