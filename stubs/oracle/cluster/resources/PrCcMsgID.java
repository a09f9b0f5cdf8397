// Stand-in for the cluster libraries' PrCc message ids; their texts are in PrCc.properties.
package oracle.cluster.resources;

public enum PrCcMsgID {
  INVALID_PARAM_VALUE("1003");

  private String m_id;

  PrCcMsgID(String id) {
    m_id = id;
  }

  public String toString() {
    return m_id;
  }
}
