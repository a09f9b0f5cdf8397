/*
 * Checks ServerProxy against the GHSServer stub, which is started once for the whole class on port
 * 19871 and accepts only admin/secret. Most checks run with the useTomcat system property set to
 * false and then to true. The server's connection count shows that a proxy holds exactly one
 * connection from newInstance until close. The @After step clears the property so that no later
 * test inherits it. Failures to reach the server, to authenticate or to find the MBean all surface
 * as the one UNREACHABLE text. Errors raised by the MBean itself come back as the cause of an
 * OperationException.
 */
package oracle.gridhome.impl.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import javax.management.MBeanException;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnectorServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ghs.GHSServer;
import oracle.gridhome.impl.operation.ServerProxy.ServerMethod;

public class ServerProxyTest {
  private static final int PORT = 19871;
  private static final String UNREACHABLE = "PRGO-1068: The server could not be reached.";
  private static final Object[] NONE = new Object[0];
  private static final String[] NO_TYPES = new String[0];
  private static JMXConnectorServer s_server;

  @BeforeClass
  public static void startServer() throws Exception {
    s_server = GHSServer.start(PORT, "admin", "secret");
  }

  @AfterClass
  public static void stopServer() throws Exception {
    s_server.stop();
  }

  @After
  public void clearTomcat() {
    System.clearProperty("useTomcat");
  }

  private static ServerProxy open(int port, String password, String mbeanName)
      throws OperationException {
    return ServerProxy.newInstance("localhost", port, "admin", password, mbeanName);
  }

  @Test
  public void connectInvokeClose() throws Exception {
    for (String tomcat : new String[] {"false", "true"}) {
      System.setProperty("useTomcat", tomcat);
      ServerProxy proxy = open(PORT, "secret", "ghs:*");
      assertEquals(tomcat, 1, s_server.getConnectionIds().length);
      // The stub echoes the operation and its arguments, but it only answers names ending in GHS.
      // This result therefore also shows that the proxy adds that suffix to "addRole".
      assertEquals("addRole(dba, alice)", proxy.invokeAction(ServerMethod.ADD_ROLE.toString(),
          new Object[] {"dba", "alice"}, new String[] {"java.lang.String", "java.lang.String"}));
      proxy.close();
      assertEquals(tomcat, 0, s_server.getConnectionIds().length);
      // A second close on the same proxy must not throw.
      proxy.close();
    }
  }

  @Test
  public void connectFailures() throws Exception {
    assertEquals("PRCC-1003: Invalid value for parameter dnsName",
        assertThrows(OperationException.class,
            () -> ServerProxy.newInstance(null, PORT, "admin", "secret", "ghs:*")).getMessage());
    // A rejected password is reported as unreachable, not as an authentication error.
    assertEquals(UNREACHABLE, assertThrows(OperationException.class,
        () -> open(PORT, "wrong", "ghs:*")).getMessage());
    for (String tomcat : new String[] {"false", "true"}) {
      System.setProperty("useTomcat", tomcat);
      // "no name" is not a valid object name, so newInstance must fail without leaving a
      // connection open, which the count below checks.
      assertEquals(UNREACHABLE, assertThrows(OperationException.class,
          () -> open(PORT, "secret", "no name")).getMessage());
      assertEquals(tomcat, 0, s_server.getConnectionIds().length);
    }
    // A well-formed name that matches no MBean is accepted here; the failure appears only on
    // invoke, with the same text.
    ServerProxy nowhere = open(PORT, "secret", "ghs:type=None");
    assertEquals(UNREACHABLE, assertThrows(OperationException.class,
        () -> nowhere.invokeAction("addRole", NONE, NO_TYPES)).getMessage());
    nowhere.close();
  }

  @Test
  public void invokeFailures() throws Exception {
    ServerProxy proxy = open(PORT, "secret", "ghs:*");
    // The stub throws MBeanException for a null argument, and the proxy keeps it as the cause.
    assertTrue(assertThrows(OperationException.class, () -> proxy.invokeAction("addRole",
        new Object[] {null}, new String[] {"java.lang.String"})).getCause()
        instanceof MBeanException);
    assertTrue(assertThrows(OperationException.class,
        () -> proxy.invokeAction("noSuchOperation", NONE, NO_TYPES)).getCause()
        instanceof ReflectionException);
    proxy.close();

    // A separate server runs on its own port, so stopping it leaves s_server running for the other
    // tests.
    JMXConnectorServer second = GHSServer.start(PORT + 1, "admin", "secret");
    ServerProxy stopped = open(PORT + 1, "secret", "ghs:*");
    second.stop();
    assertEquals(UNREACHABLE, assertThrows(OperationException.class,
        () -> stopped.invokeAction("addRole", NONE, NO_TYPES)).getMessage());
  }
}
