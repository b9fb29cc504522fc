/*
 * Shared constants and text helpers for the argument factories: required and existence flags,
 * maximum occurrence counts where zero means unbounded, a "{name}" placeholder builder, and
 * description builders that state the default value.
 */
package com.belratia.arno.args;

import java.util.List;

public class ArgumentConstraints {
  public final static Boolean REQUIRED = true;
  public final static Boolean OPTIONAL = false;

  public final static Boolean EXISTS = true;
  public final static Boolean MAY_NOT_EXIST = false;

  public final static Integer UNIQUE = 1;
  public final static Integer SINGLE = UNIQUE;
  public final static Integer DUAL = 2;
  public final static Integer TRIPLET = 3;
  public final static Integer UNBOUNDED = 0;

  public static final String PH_BEGIN = "{";
  public static final String PH_END = "}";

  public static String getPlaceHolder(String name) {
    return PH_BEGIN + name + PH_END;
  }

  public static String getDescription(String desc, String def) {
    return desc + ((def != null) ? " (default value is [" + def + "])" : " (no default value set)");
  }

  /**
   * Example: desc "Hosts" with the list [a, b] gives "Hosts (default values are [a, b])", using
   * the list's toString form.
   */
  public static String getDescription(String desc, List<String> def) {
    return desc + ((def != null) ? " (default values are " + def + ")" : " (no default values set)");
  }
}
