/*
 * Checked failure of a server operation, built from a plain message, a wrapped cause or a PrCc
 * message id.
 */
package oracle.gridhome.impl.operation;

import oracle.cluster.resources.PrCcMsgID;
import oracle.ops.mgmt.nls.MessageBundle;

public class OperationException extends Exception {
  public OperationException(String message) {
    super(message);
  }

  public OperationException(Throwable cause) {
    super(cause);
  }

  /**
   * The message is the PrCc text of id led by its id, with args filled in.
   */
  public OperationException(PrCcMsgID id, Object... args) {
    // For INVALID_PARAM_VALUE and "dnsName", the tests expect "PRCC-1003: Invalid value for
    // parameter dnsName".
    super(MessageBundle.getMessageBundle("PrCc").getMessage(id.toString(), true, args));
  }
}
