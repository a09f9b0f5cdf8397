/*
 * Names the client options that describe an authentication plugin: its package, and its numbered
 * arguments, prompts and prompt lifetimes.
 */
package oracle.cluster.gridhome.client;

/**
 * Each constant's toString() gives the option name; in a numbered one, "*" stands for the number.
 */
public enum GridHomeOption {
  AUTH_PACKAGE("authPackage"),
  AUTH_ARGS("authArg*"),
  AUTH_PROMPT("authPrompt*"),
  AUTH_PROMPT_LIFE("authPromptLife*");

  private String m_option;

  GridHomeOption(String option) {
    m_option = option;
  }

  public String toString() {
    return m_option;
  }
}
