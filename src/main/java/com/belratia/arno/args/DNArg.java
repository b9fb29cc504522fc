/*
 * Factories for UnboundID DNArgument instances with no short identifier, a "{name}" placeholder
 * and a description that states the default value. Each convenience method fixes some of the
 * required flag, the maximum count and the default, and hands off to get.
 */
package com.belratia.arno.args;

import com.unboundid.ldap.sdk.DN;
import com.unboundid.util.args.ArgumentException;
import com.unboundid.util.args.DNArgument;

public class DNArg {
  /**
   * The description is built inline rather than through ArgumentConstraints.getDescription, so the
   * no-default suffix reads " (no default set)". The null first argument means no single-character
   * identifier. Any ArgumentException from the constructor propagates unchanged.
   */
  public static final DNArgument get(String name, Boolean required, int max, String description, DN defaultValue)
          throws ArgumentException {
    return new DNArgument(null, name, required, max, ArgumentConstraints.PH_BEGIN + name + ArgumentConstraints.PH_END,
            description + (
                    (defaultValue != null) ? " (default value is [" + defaultValue + "])"
                                           : " (no default set)"
            ), defaultValue
    );
  }

  public static final DNArgument getRequired(String name, int max, String description, DN defaultValue)
          throws ArgumentException {
    return get(name, ArgumentConstraints.REQUIRED, max, description, defaultValue);
  }

  public static final DNArgument getOptionalWithDefault(String name, int max, String description, DN defaultValue)
          throws ArgumentException {
    return get(name, ArgumentConstraints.OPTIONAL, max, description, defaultValue);
  }

  public static final DNArgument getOptional(String name, int max, String description, DN defaultValue)
          throws ArgumentException {
    return getOptionalWithDefault(name, max, description, null);
  }

  /**
   * Max is UNIQUE, which is 1, so the argument may appear at most once; the required flag is
   * passed through as given.
   */
  public static final DNArgument getSingleWithDefault(String name, boolean required, String description, DN defaultValue)
          throws ArgumentException {
    return get(name, required, ArgumentConstraints.UNIQUE, description, defaultValue);
  }

  public static final DNArgument getSingle(String name, boolean required, String description) throws ArgumentException {
    return get(name, required, ArgumentConstraints.UNIQUE, description, null);
  }

  /**
   * Required, at most one occurrence, with the given default.
   */
  public static final DNArgument getRequiredSingle(String name, String description, DN defaultValue)
          throws ArgumentException {
    return getRequired(name, ArgumentConstraints.UNIQUE, description, defaultValue);
  }

  public static final DNArgument getOptionalSingleWithDefault(String name, String description, DN defaultValue)
          throws ArgumentException {
    return getOptionalWithDefault(name, ArgumentConstraints.UNIQUE, description, defaultValue);
  }

  /**
   * Optional, at most one occurrence, with no default value.
   */
  public static final DNArgument getOptionalSingle(String name, String description) throws ArgumentException {
    return getOptional(name, ArgumentConstraints.UNIQUE, description, null);
  }
}
