/*
 * Pins down how getPluginArgs turns client options into plugin arguments. Each authArg value
 * "key:value" becomes its own entry, split at the first colon. authPackage and the numbered prompt
 * keys keep their names. Keys it does not know, such as "client", are dropped.
 */
package oracle.gridhome.impl.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import oracle.cluster.gridhome.client.GridHomeOption;

public class RemotePluginUtilTest {
  private static String option(GridHomeOption option, int i) {
    // For AUTH_ARGS and 2 this gives "authArg2".
    return option.toString().replace("*", Integer.toString(i));
  }

  @Test
  public void getPluginArgs() {
    Map<String, String> params = new HashMap<String, String>();
    params.put(GridHomeOption.AUTH_PACKAGE.toString(), "pkg");
    params.put(option(GridHomeOption.AUTH_ARGS, 1), "user:alice");
    params.put(option(GridHomeOption.AUTH_ARGS, 2), "url:https://host");
    // authArg3 is missing, and authArg4, after that gap, is not expected back.
    params.put(option(GridHomeOption.AUTH_ARGS, 4), "after:gap");
    params.put(option(GridHomeOption.AUTH_PROMPT, 1), "Password:");
    // There are three prompt lifetimes against a single prompt, yet only the first two are
    // expected back.
    params.put(option(GridHomeOption.AUTH_PROMPT_LIFE, 1), "60");
    params.put(option(GridHomeOption.AUTH_PROMPT_LIFE, 2), "30");
    params.put(option(GridHomeOption.AUTH_PROMPT_LIFE, 3), "10");
    params.put("client", "other");

    Map<String, String> expected = new HashMap<String, String>();
    expected.put("authPackage", "pkg");
    expected.put("user", "alice");
    expected.put("url", "https://host");
    expected.put("authPrompt1", "Password:");
    expected.put("authPromptLife1", "60");
    expected.put("authPromptLife2", "30");
    assertEquals(expected, new RemotePluginUtil().getPluginArgs(params));

    // An empty package value leaves authPackage out of the result altogether.
    params.put(GridHomeOption.AUTH_PACKAGE.toString(), "");
    assertFalse(new RemotePluginUtil().getPluginArgs(params).containsKey("authPackage"));
  }
}
