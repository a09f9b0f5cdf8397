// Turns name=value options into plugin arguments and sends them to the server's authStart.
// java -cp target/classes example/Example.java HOST PORT USER PASSWORD [name=value ...]
import java.util.HashMap;
import java.util.Map;

import oracle.gridhome.impl.operation.ServerProxy;
import oracle.gridhome.impl.operation.ServerProxy.ServerMethod;
import oracle.gridhome.impl.remote.RemotePluginUtil;

public class Example {
  public static void main(String[] args) throws Exception {
    Map<String, String> options = new HashMap<String, String>();
    // Arguments 0 to 3 are host, port, user and password, so the name=value options start at index
    // 4.
    for (int i = 4; i < args.length; i++) {
      // The limit of 2 keeps any later "=" inside the value; an argument with no "=" leaves
      // pair[1] out of range and throws.
      String[] pair = args[i].split("=", 2);
      options.put(pair[0], pair[1]);
    }
    HashMap<String, String> pluginArgs = new RemotePluginUtil().getPluginArgs(options);
    ServerProxy proxy = ServerProxy.newInstance(args[0], Integer.parseInt(args[1]), args[2],
        args[3], "ghs:*");
    // The signature names java.util.HashMap so that it matches the type of the single argument
    // passed.
    System.out.println(proxy.invokeAction(ServerMethod.AUTH_START.toString(),
        new Object[] {pluginArgs}, new String[] {"java.util.HashMap"}));
  }
}
