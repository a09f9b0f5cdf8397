/*
 * Collects plugin authentication settings from a map of command options into a new flat map. The
 * package name is copied under its own option name. Numbered "key:value" arguments are stored
 * under their keys, and numbered prompts and prompt lifetimes are copied under their option names.
 * Lookups stop at the first missing number for each sequence.
 */
package oracle.gridhome.impl.remote;

import java.util.HashMap;
import java.util.Map;

import oracle.cluster.gridhome.client.GridHomeOption;
import oracle.ops.mgmt.trace.Trace;

public class RemotePluginUtil {
  /**
   * params must be non-null because it is traced first. Arguments and prompts are counted
   * separately, so three arguments and one prompt are all read. A gap ends a sequence: with
   * arguments 1 and 3 present, only 1 is read.
   */
  public HashMap<String, String> getPluginArgs(Map<String, String> params)
  {
    HashMap<String, String> argsMap = new HashMap<String, String>();
    String currentArg;
    String currentPrompt;

    String argPattern = GridHomeOption.AUTH_ARGS.toString();
    String argPackage = GridHomeOption.AUTH_PACKAGE.toString();
    String promptPattern = GridHomeOption.AUTH_PROMPT.toString();
    String promptLifePattern = GridHomeOption.AUTH_PROMPT_LIFE.toString();
    boolean argsParsed = false;
    boolean promptParsed = false;

    Trace.out("params = " + params.toString());

    String pkgValue = params.get(argPackage);
    Trace.out(argPackage + " = " + pkgValue);
    // An empty package value is left out of the result rather than stored.
    if (pkgValue != null && !pkgValue.equals(""))
    {
      argsMap.put(argPackage, pkgValue);
    }

    // Walk the numbered option names ("*" replaced by 1, 2, ...) until both args and prompts run out
    int i = 1;
    while (argsParsed == false || promptParsed == false)
    {
      if (!argsParsed)
      {
        currentArg = argPattern.replace("*", Integer.toString(i));
        String argValue = params.get(currentArg);
        Trace.out(currentArg + " = " + argValue);

        if (argValue == null)
        {
          argsParsed = true;
        }
        else
        {
          // Each argument is "key:value" and is stored under key. A value without ':' fails here;
          // the value itself may hold ':'.
          String[] argArr = argValue.split(":", 2);
          Trace.out("adding " + argArr[0] + " and " + argArr[1] + " to argsMap");
          // Argument keys share the map with the option-name entries, so a later argument with the
          // same key replaces an earlier one.
          argsMap.put(argArr[0], argArr[1]);
        }

      }

      if (!promptParsed)
      {
        currentPrompt = promptPattern.replace("*", Integer.toString(i));
        String currentPromptLife = promptLifePattern.replace("*", Integer.toString(i));
        Trace.out("current prompt " + currentPrompt);
        String promptValue = params.get(currentPrompt);
        if (promptValue == null)
        {
          promptParsed = true;
        }
        else
        {
          argsMap.put(currentPrompt, promptValue);
        }

        // A lifetime is still looked up in the pass where its prompt is missing; e.g. a lifetime
        // numbered 2 is kept even with no prompt 2, but none after that.
        String promptLifeValue = params.get(currentPromptLife);
        if (promptLifeValue != null)
        {
          Trace.out("adding " + currentPromptLife + " and " + promptLifeValue + " to argsMap");
          argsMap.put(currentPromptLife, promptLifeValue);
        }
      }
      i = i + 1;
    }

    return argsMap;
  }

}
