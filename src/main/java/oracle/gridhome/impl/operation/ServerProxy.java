/*
 * Opens a JMX connection to a remote server and invokes named operations on one of its MBeans. The
 * connection is made either through a Tomcat connector or through a direct connection, depending
 * on Utils.useTomcat(). newInstance resolves the MBean name and wraps the connection and name in a
 * proxy. invokeAction calls an operation by name with "GHS" appended and returns its String
 * result. Failures surface as OperationException, and lost connectivity is reported with message
 * 1068 from the "PrGo" bundle.
 */
package oracle.gridhome.impl.operation;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;

import oracle.cluster.resources.PrCcMsgID;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.Utils;

public class ServerProxy {
  /**
   * Appended to every operation name in invokeAction, so "addRole" is invoked on the MBean as
   * "addRoleGHS".
   */
  private static String METHOD_SUFFIX = "GHS";
  private MBeanServerConnection m_mbsc;
  /**
   * Set only on the Tomcat path and null otherwise; close relies on this to choose how to release
   * the connection.
   */
  private JMXConnector m_jmxc;
  /**
   * The name chosen by newInstance's query, used as the target of every invoke.
   */
  private ObjectName m_mbeanName;

  /**
   * Each constant's toString yields a base operation name; given to invokeAction, FETCH_WC_INFO
   * becomes the call "fetchWCInfoGHS".
   */
  public enum ServerMethod {
    ADD_ROLE("addRole"), 
    CONFIG_ROLE("configRole"), 
    DELETE_ROLE("deleteRole"),
    GRANT_ROLE("grantRole"),
    REVOKE_ROLE("revokeRole"),
    ADD_IMAGE("addImage"),
    IMPORT_IMAGE("importIntoImage"),
    DELETE_IMAGE("deleteImage"),
    CONFIG_IMAGE("configImage"), 
    PROMOTE_IMAGE("promoteImage"),
    MODIFY_IMAGE("modifyImage"),
    ALLOW_IMAGE("addImageVisibility"), 
    DISALLOW_IMAGE("delImageVisibility"),
    ADD_SERIES("addSeries"),
    INSERTIMAGE_SERIES("insertImageIntoSeries"), 
    DELETE_SERIES("deleteSeries"),
    DELETEIMAGE_SERIES("deleteImageFromSeries"), 
    CONFIG_SERIES("configSeries"), 
    ADD_WORKINGCOPY("addWorkingCopy"), 
    DELETE_WORKINGCOPY("deleteWorkingCopy"), 
    CONFIG_WORKINGCOPY("configWorkingCopy"), 
    CONFIG_SERVER("configServer"),
    CONFIG_CLIENT("configClient"),
    FETCH_WC_INFO("fetchWCInfo"),
    FETCH_WC_NAME("fetchWCName"),
    COPY_TO("copyTo"),
    COPY_FROM("copyFrom"),
    FETCH_CPLSNRINFO("fetchCopyListenerInfo"),
    MOVE_STORE_STATES("storeMoveDBStates"),
    MOVE_END("endBatchMove"),
    MOVE_GET_STATE_DETAILS("getMoveDBStateDetails"),
    MOVE_MODIFY_STATE("modifyMoveDBState"),
    CLEANUP_IMG_EXPORTFS("cleanupImgExportFS"),
    CLEANUP_WC_EXPORTFS("cleanupWCExportFS"),
    SET_WC_COMPLETE("setWcComplete"),
    GATE_OPERATION("gateOperation"),
    UPDATE_GHC_INFO("updateGHCinfo"),
    UPDATE_WC_INFO("updateWCInfo"),
    IS_CKPT_EXISTS("isGHCheckpointExists"),
    WRITE_CKPT("writeGHCheckpoint"),
    WRITE_CKPT_PROP_DATA("writeGHCheckpointPropertyData"),
    WRITE_CKPT_PROP("writeGHCheckpointProperty"),
    READ_CKPT("readGHCheckpoint"),
    READ_CKPT_PROP("readGHCheckpointProperty"),
    READ_CKPT_PROP_DATA("readGHCheckpointPropertyData"),
    DELETE_CKPT_FILE("deleteGHCkptFile"),
    CONFIG_USER("configUser"),
    VALIDATE_USER_PRIVS("validateUserPrivs"),
    DELETE_USER("deleteUser"),
    AUTH_START("authStart"),
    FETCH_IMG_INFO("fetchImgInfo"),
    FETCH_IMAGETYPE_INFO("fetchImageTypeInfo"),
    CANCEL_OPERATION("cancelOperation"),
    READ_UID("isUIDSet"),
    EXPORT_TMPL_PATH("exporttmplPath"),
    REGISTER_USER("registerUser"),
    MODIFY_USER("modifyUser"),
    UNREGISTER_USER("unregisterUser"),
    SUBSCRIBE_SERIES("subscribeSeries"),
    UNSUBSCRIBE_SERIES("unsubscribeSeries"),
    ADD_USERACTION("addUserAction"),
    MODIFY_USERACTION("modifyUserAction"),
    QUERY_USERACTION("queryUserAction"),
    DELETE_USERACTION("deleteUserAction"),
    ADD_IMAGETYPE("addImageType"),
    MODIFY_IMAGETYPE("modifyImageType"),
    QUERY_IMAGETYPE("queryImageType"),
    ALLOW_IMAGETYPE("allowImageType"),
    DISALLOW_IMAGETYPE("disallowImageType"),
    DELETE_IMAGETYPE("deleteImageType"),
    INSERT_INTO_ACTIVE_OT("insertIntoActiveOT"),
    REMOVE_FROM_ACTIVE_OT("removeFromActiveOT"),
    REMOVE_ALL_FROM_ACTIVE_OT("removeAllFromActiveOT"),
    REMOVE_UID("removeUID"),
    QUERY_AUDIT("queryAudit"),
    MODIFY_AUDIT("modifyAudit"),
    DELETE_AUDIT("deleteAudit"),
    WRITE_AUDIT("writeAudit"),
    EXECUTE_USERACTIONS("executeUserActions"),
    RUN_COMMAND("runCommand"),
    TRANSFER_DIR("transferDir"),
    UPDATE_SA_WC_REP("updateRepository");

    private String m_method;

    ServerMethod(String method) {
      m_method = method;
    }

    public String toString() {
      return m_method;
    }
  }

  /**
   * Direct-connection form: m_jmxc stays null, so close releases the connection through
   * GHSJMXConnector.close.
   */
  private ServerProxy(MBeanServerConnection mbsc, ObjectName objName)
      throws OperationException {
    m_mbsc = mbsc;
    m_mbeanName = objName;
  }
  
  /**
   * Tomcat form: keeps the connector so close can shut it, and takes the MBean connection from it,
   * turning an IOException into OperationException.
   */
  private ServerProxy(JMXConnector jmxc, ObjectName objName)
          throws OperationException {
            m_jmxc = jmxc;
            m_mbeanName = objName;
            try {
              m_mbsc = jmxc.getMBeanServerConnection();
            } catch (IOException e) {
              Trace.out("IOException enountered: " + e.getMessage());
              throw new OperationException(e);
            }
  }
  
  /**
   * Rejects a null host before any connection attempt; the password is deliberately kept out of
   * the trace output.
   */
  public static ServerProxy newInstance(String dnsName, int port,
          String userID, String password, String mbeanName, Locale locale)
          throws OperationException {
    if (dnsName == null) {
      throw new OperationException(PrCcMsgID.INVALID_PARAM_VALUE, "dnsName");
    }
    Trace.out("dnsName = " + dnsName);
    Trace.out("port = " + port);
    Trace.out("userId = " + userID);
    Trace.out("mbeanName = " + mbeanName);
    // Decides both which connector is opened here and which constructor builds the proxy below, so
    // the two choices stay consistent.
    boolean tomcat = Utils.useTomcat();
    MBeanServerConnection mbsc = null;
    JMXConnector jmxc = null;
    ObjectName on = null;
    Iterator<ObjectName> iter;
    try {
      if(tomcat) {
        jmxc = GHSJMXConnector.getTCConnector(dnsName, port, userID, password, locale);
        mbsc = jmxc.getMBeanServerConnection();          
      } else {
        mbsc = GHSJMXConnector.getConnector(dnsName, port, userID, password, locale);
      }
      on = new ObjectName(mbeanName);
      Trace.out("before query msbc");
      // A null query filter matches every name that fits the pattern, so mbeanName may be a
      // pattern such as "domain:*".
      Set<ObjectName> onset = mbsc.queryNames(on, null);
      Trace.out("after query msbc");
      iter = onset.iterator();
      // If nothing matches, on keeps the name parsed from mbeanName; with several matches the
      // Set's iteration order decides which one is used.
      if (iter.hasNext()) {
        on = iter.next();
      }
    } catch (Exception e) {

        Trace.out("ServerProxy.newInstance(): " + e.getMessage());             
        // Releases a half-opened connection before failing. The connector is closed in preference
        // to the connection because on the Tomcat path the connection belongs to the connector.
        try {
          if (jmxc != null) {
            jmxc.close();
          } else if (mbsc != null) {
            GHSJMXConnector.close(mbsc);
          }
        } catch (Exception ce) {
          Trace.out("Closing the failed connection: " + ce.getMessage());
        }
                     
        // The caller sees only the localized message 1068 whatever the cause; the cause and stack
        // trace go to the trace output alone.
        String errmsg = MessageBundle.getMessageBundle("PrGo").getMessage("1068", true);

        StringBuilder sb = new StringBuilder ();
        sb.append(e.getMessage());
        StackTraceElement [] stElem = e.getStackTrace();
        for (StackTraceElement ste : stElem) {
          sb.append("\n"+ste.toString());
        }
        Trace.out("GHS not reachable:"+sb.toString());
        
        throw new OperationException(errmsg);
    }

    if (on != null) {
      if(tomcat) {
        return new ServerProxy(jmxc, on);
      } else {
        return new ServerProxy(mbsc, on);
    }
    } else {
      Trace.out("Not able to return a proxy");
      return null;
    }
  }

  /**
   * Same as the full overload, with the JVM default locale passed to the connector.
   */
  public static ServerProxy newInstance(String dnsName, int port,
          String userID, String password, String mbeanName) throws OperationException {
    return newInstance(dnsName, port, userID, password, mbeanName, Locale.getDefault());
  }

  /**
   * m_jmxc is cleared only after a successful close, so if closing throws, the connector reference
   * is kept.
   */
  void close() throws OperationException {
    Trace.out("Closing JMX server connection");
    if (m_jmxc != null) {
      try {
        m_jmxc.close();
      } catch (IOException e) {
        Trace.out("IOException enountered: " + e.getMessage());
        throw new OperationException(e);
      }
      m_jmxc = null;
    } else if (m_mbsc != null) {
      GHSJMXConnector.close(m_mbsc);
    }
    // Dropped in both paths, so a later invokeAction on this proxy has no connection to use.
    m_mbsc = null;
  }

  /**
   * Invokes methodName + "GHS" on m_mbeanName and casts the result to String. MBean and reflection
   * failures are wrapped as they are. An IOException or a missing MBean is reported as the
   * unreachable-server message 1068.
   */
  public String invokeAction(String methodName, Object[] objs, String[] objTypes)
      throws OperationException {
    try {
      return (String) m_mbsc.invoke(m_mbeanName, methodName
          + METHOD_SUFFIX, objs, objTypes);
    } catch (MBeanException e) {
      Trace.out("MBeanException enountered: " + e.getMessage());
      throw new OperationException(e);
    } catch (IOException e) {
      Trace.out("IOException enountered: " + e.getMessage());

      String errmsg = MessageBundle.getMessageBundle("PrGo").getMessage("1068", true);

      StringBuilder sb = new StringBuilder ();
      sb.append(e.getMessage());
      StackTraceElement [] stElem = e.getStackTrace();
      for (StackTraceElement ste : stElem) {
        sb.append("\n"+ste.toString());
      }
      Trace.out("INVOKE ACTION: GHS not reachable:"+sb.toString());

      throw new OperationException(errmsg);
    } catch (InstanceNotFoundException e) {
      Trace.out("InstanceNotFoundException enountered: " + e.getMessage());
      String errmsg = MessageBundle.getMessageBundle("PrGo").getMessage("1068", true);
      throw new OperationException(errmsg);
    } catch (ReflectionException e) {
      Trace.out("ReflectionException enountered: " + e.getMessage());
      throw new OperationException(e);
    }
  }


}
