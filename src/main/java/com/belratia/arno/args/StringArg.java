/*
 * Factories for UnboundID StringArgument instances with no short identifier and a "{name}"
 * placeholder. Two get overloads build the argument and its description, one taking a single
 * default and the other a list of defaults. The remaining methods fix the required flag and the
 * maximum count, either SINGLE as 1 or UNBOUNDED as 0, and pass a default or null through.
 */
package com.belratia.arno.args;

import com.unboundid.util.args.ArgumentException;
import com.unboundid.util.args.StringArgument;

import java.util.List;

public final class StringArg {
  private StringArg() {
    //Only static tools
  }

  /**
   * The description suffix comes from ArgumentConstraints.getDescription; for example, a default
   * of "ldap" gives "... (default value is [ldap])".
   */
  public final static StringArgument get(String name, Boolean required, int max, String description, String defaultValue)
          throws ArgumentException {
    return new StringArgument(
            null, name, required, max,
            ArgumentConstraints.getPlaceHolder(name),
            ArgumentConstraints.getDescription(description, defaultValue),
            defaultValue
    );
  }

  public final static StringArgument getSingleWithDefault(String name, Boolean required, String description, String defaultValue)
          throws ArgumentException {
    return get(
            name,
            required,
            ArgumentConstraints.UNIQUE,
            description,
            defaultValue
    );
  }

  /**
   * A bare null is unambiguous here, because getSingleWithDefault has only one overload.
   */
  public static final StringArgument getSingle(String name, Boolean required, String description) throws ArgumentException {
    return getSingleWithDefault(
            name,
            required,
            description,
            null
    );
  }

  /**
   * A list default lets an argument that may occur several times begin with several values; a null
   * list yields " (no default values set)".
   */
  public final static StringArgument get(String name, Boolean required, int max, String description, List<String> defaultValues)
          throws ArgumentException {
    return new StringArgument(
            null, name, required, max,
            ArgumentConstraints.getPlaceHolder(name),
            ArgumentConstraints.getDescription(description, defaultValues),
            defaultValues
    );
  }

  /**
   * Max is UNBOUNDED (0), so the argument may be given any number of times.
   */
  public final static StringArgument getUnboundedWithDefault(String name, Boolean required, String description, String defaultValue)
          throws ArgumentException {
    return get(
            name, required,
            ArgumentConstraints.UNBOUNDED,
            description,
            defaultValue
    );
  }

  public final static StringArgument getUnbounded(String name, Boolean required, String description, String defaultValue)
          throws ArgumentException {
    return getUnboundedWithDefault(name, required, description, null);
  }

  /**
   * The cast picks the single-default overload of get, since a bare null would match both the
   * String and the List<String> versions and would not compile.
   */
  public final static StringArgument getRequired(String name, int max, String description) throws ArgumentException {
    return get(
            name,
            ArgumentConstraints.REQUIRED,
            max,
            description,
            (String) null
    );
  }

  public final static StringArgument getOptionalWithDefault(String name, int max, String description, String defaultValue) throws ArgumentException {
    return get(
            name,
            ArgumentConstraints.OPTIONAL,
            max,
            description,
            defaultValue
    );
  }

  public final static StringArgument getOptional(String name, int max, String description) throws ArgumentException {
    return getOptionalWithDefault(name, max, description, null);
  }


  public final static StringArgument getRequiredSingle(String name, String description) throws ArgumentException {
    return getSingle(name, ArgumentConstraints.REQUIRED, description);
  }

  public final static StringArgument getOptionalSingleWithDefault(String name, String description, String defaultValue) throws ArgumentException {
    return getSingleWithDefault(name, ArgumentConstraints.OPTIONAL, description, defaultValue);
  }

  public final static StringArgument getOptionalSingle(String name, String description) throws ArgumentException {
    return getOptionalSingleWithDefault(name, description, null);
  }


  /**
   * Required, any number of occurrences, with no default.
   */
  public final static StringArgument getRequiredUnbounded(String name, String description) throws ArgumentException {
    return getUnboundedWithDefault(name, ArgumentConstraints.REQUIRED, description, null);
  }

  public final static StringArgument getOptionalUnboundedWithDefault(String name, String description, String defaultValue) throws ArgumentException {
    return getUnboundedWithDefault(name, ArgumentConstraints.OPTIONAL, description, defaultValue);
  }


  /**
   * Optional, any number of occurrences, with no default.
   */
  public final static StringArgument getOptionalUnbounded(String name, String description) throws ArgumentException {
    return getOptionalUnboundedWithDefault(name, description, null);
  }
}
