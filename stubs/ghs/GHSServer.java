// Stand-in for the provisioning server: a JMX MBean that answers each ServerProxy.ServerMethod
// operation with its name and the parameters it was given. It provisions nothing.
package ghs;

import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import oracle.gridhome.impl.operation.ServerProxy.ServerMethod;

public class GHSServer implements DynamicMBean {
  public static final String MBEAN_NAME = "ghs:type=GHS";
  private static String METHOD_SUFFIX = "GHS";

  /**
   * Accepts only userID with password, the first two credentials.
   */
  public static JMXConnectorServer start(int port, String userID, String password)
      throws Exception {
    LocateRegistry.createRegistry(port);
    MBeanServer mbs = MBeanServerFactory.newMBeanServer();
    mbs.registerMBean(new GHSServer(), new ObjectName(MBEAN_NAME));
    JMXAuthenticator auth = credentials -> {
      if (!(credentials instanceof String[] creds) || creds.length < 2
          || !userID.equals(creds[0]) || !password.equals(creds[1])) {
        throw new SecurityException("Authentication failed");
      }
      return new Subject();
    };
    Map<String, Object> env = new HashMap<String, Object>();
    env.put(JMXConnectorServer.AUTHENTICATOR, auth);
    JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port
        + "/jmxrmi");
    JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbs);
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    start(Integer.parseInt(args[0]), args[1], args[2]);
    System.out.println("GHSServer listening on port " + args[0]);
  }

  /**
   * Answers "<name>(<params joined by ", ">)" for "<name>GHS".
   */
  public Object invoke(String action, Object[] params, String[] signature)
      throws MBeanException, ReflectionException {
    for (ServerMethod method : ServerMethod.values()) {
      if (action.equals(method + METHOD_SUFFIX)) {
        List<String> values = new ArrayList<String>();
        for (Object param : params) {
          if (param == null) {
            throw new MBeanException(new IllegalArgumentException("null parameter to " + action));
          }
          values.add(param.toString());
        }
        return method + "(" + String.join(", ", values) + ")";
      }
    }
    throw new ReflectionException(new NoSuchMethodException(action));
  }

  public Object getAttribute(String attribute) throws AttributeNotFoundException {
    throw new AttributeNotFoundException(attribute);
  }

  public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
    throw new AttributeNotFoundException(attribute.getName());
  }

  public AttributeList getAttributes(String[] attributes) {
    return new AttributeList();
  }

  public AttributeList setAttributes(AttributeList attributes) {
    return new AttributeList();
  }

  public MBeanInfo getMBeanInfo() {
    return new MBeanInfo(getClass().getName(), "provisioning server stand-in", null, null, null,
        null);
  }
}
