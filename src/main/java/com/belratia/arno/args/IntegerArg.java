/*
 * Factories for UnboundID IntegerArgument instances with a "{name}" placeholder, an optional
 * default value, and a description that names the default through
 * ArgumentConstraints.getDescription. Each convenience method fixes the required flag and the
 * maximum count, and every path ends in get.
 */
package com.belratia.arno.args;

import com.unboundid.util.args.ArgumentException;
import com.unboundid.util.args.IntegerArgument;

public class IntegerArg {
  /**
   * A null default reaches getDescription as null rather than the text "null", so the suffix
   * becomes " (no default value set)"; a default of 5 gives " (default value is [5])". No lower or
   * upper bounds are set on the value.
   */
  public static final IntegerArgument get(String name, Boolean required, int max, String description, Integer defaultValue) throws ArgumentException {
    return new IntegerArgument(
            null, name, required, max,
            ArgumentConstraints.getPlaceHolder(name),
            ArgumentConstraints.getDescription(description, (defaultValue != null) ? String.valueOf(defaultValue) : null),
            defaultValue
    );
  }

  public static final IntegerArgument getRequired(String name, int max, String description, Integer defaultValue) throws ArgumentException {
    return get(name, ArgumentConstraints.REQUIRED, max, description, defaultValue);
  }
  public static final IntegerArgument getOptionalWithDefault(String name, int max, String description, Integer defaultValue) throws ArgumentException {
    return get(name, ArgumentConstraints.OPTIONAL, max, description, defaultValue);
  }
  public static final IntegerArgument getOptional(String name, int max, String description) throws ArgumentException {
    return getOptionalWithDefault(name, max, description, null);
  }

  public static final IntegerArgument getSingle(String name, boolean required, String description, Integer defaultValue)
          throws ArgumentException {
    return get(name, required, ArgumentConstraints.UNIQUE, description, defaultValue);
  }
  /**
   * UNBOUNDED is 0, which the argument treats as no upper limit on how many times it occurs.
   */
  public static final IntegerArgument getUnbounded(String name, boolean required, String description, Integer defaultValue)
          throws ArgumentException {
    return get(name, required, ArgumentConstraints.UNBOUNDED, description, defaultValue);
  }

  /**
   * Required, at most one occurrence, with no default.
   */
  public static final IntegerArgument getRequiredSingle(String name,  String description) throws ArgumentException {
    return getRequired(name, ArgumentConstraints.UNIQUE, description, null);
  }
  public static final IntegerArgument getOptionalSingleWithDefault(String name,  String description, Integer defaultValue) throws ArgumentException {
    return getOptionalWithDefault(name, ArgumentConstraints.UNIQUE, description, defaultValue);
  }
  public static final IntegerArgument getOptionalSingle(String name,  String description) throws ArgumentException {
    return getOptionalSingleWithDefault(name,  description, null);
  }
}
