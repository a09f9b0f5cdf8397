// Stand-in for the cluster libraries' utilities: only the switch between the two JMX connectors.
package oracle.ops.util;

public class Utils {
  /**
   * True when the JVM runs with -DuseTomcat=true.
   */
  public static boolean useTomcat() {
    return Boolean.getBoolean("useTomcat");
  }
}
