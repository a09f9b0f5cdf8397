// Stand-in for the cluster libraries' message bundles: the texts of a facility come from
// <facility>.properties on the class path, filled in by MessageFormat.
package oracle.ops.mgmt.nls;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class MessageBundle {
  private String m_facility;
  private ResourceBundle m_bundle;

  private MessageBundle(String facility) {
    m_facility = facility;
    m_bundle = ResourceBundle.getBundle(facility);
  }

  public static MessageBundle getMessageBundle(String facility) {
    return new MessageBundle(facility);
  }

  /**
   * With withId the text is led by its id, e.g. "PRGO-1068: ".
   */
  public String getMessage(String id, boolean withId, Object... args) {
    String text = MessageFormat.format(m_bundle.getString(id), args);
    return withId ? m_facility.toUpperCase(Locale.ROOT) + "-" + id + ": " + text : text;
  }
}
