/*
 * Opens JMX connections over RMI to a server, sending the user ID, the password and the caller's
 * locale as credentials, and hands back only the MBeanServerConnection. The JMXConnector behind
 * each connection is kept in a static concurrent map keyed by that connection. This lets close()
 * find and shut the connector when it is given only the connection. Every getConnector call should
 * be paired with a close call. Otherwise the entry and its open connector stay in the map.
 */
package oracle.gridhome.impl.operation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import oracle.ops.mgmt.trace.Trace;

public class GHSJMXConnector {
  /**
   * The connector behind each connection that getConnector handed out, until close().
   */
  private static Map<MBeanServerConnection, JMXConnector> s_connectors =
      new ConcurrentHashMap<MBeanServerConnection, JMXConnector>();

  /**
   * Connects to the server's JMX RMI connector; the locale travels with the credentials.
   */
  static JMXConnector getTCConnector(String dnsName, int port, String userID,
      String password, Locale locale) throws IOException {
    JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + dnsName + ":"
        + port + "/jmxrmi");
    Map<String, Object> env = new HashMap<String, Object>();
    env.put(JMXConnector.CREDENTIALS,
        new String[] {userID, password, locale.toLanguageTag()});
    return JMXConnectorFactory.connect(url, env);
  }

  static MBeanServerConnection getConnector(String dnsName, int port, String userID,
      String password, Locale locale) throws IOException {
    JMXConnector jmxc = getTCConnector(dnsName, port, userID, password, locale);
    MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
    s_connectors.put(mbsc, jmxc);
    return mbsc;
  }

  static void close(MBeanServerConnection mbsc) throws OperationException {
    // Removing before closing means that a second close, or a close on a connection that
    // getConnector never returned, finds null and does nothing. The entry is also gone even when
    // closing fails.
    JMXConnector jmxc = s_connectors.remove(mbsc);
    if (jmxc != null) {
      try {
        jmxc.close();
      } catch (IOException e) {
        Trace.out("IOException encountered: " + e.getMessage());
        // The IOException is wrapped so that callers only ever deal with OperationException.
        throw new OperationException(e);
      }
    }
  }
}
