/*
 * Factories for UnboundID FileArgument instances whose placeholder is "{name}" and whose
 * description is used unchanged, with no default value. The six-flag get forwards the file checks.
 * getDir and getFile always require the parent to exist and choose a directory or a regular file.
 * The ThatExists variants also require the path itself to exist, and the remaining methods fix the
 * required flag and the maximum count on top of these.
 */
package com.belratia.arno.args;

import com.unboundid.util.args.ArgumentException;
import com.unboundid.util.args.FileArgument;

public class FileArg {
  /**
   * The four booleans are forwarded in order: file must exist, parent must exist, must be a file,
   * must be a directory. The FileArgument applies these checks to each value it parses.
   */
  public static final FileArgument get(String name, Boolean required, int max, String description, boolean fileMustExist, boolean parentMustExist, boolean mustBeFile, boolean mustBeDirectory) throws ArgumentException {
    return new FileArgument(
            null, name, required, max,
            ArgumentConstraints.getPlaceHolder(name),
            description, fileMustExist, parentMustExist, mustBeFile, mustBeDirectory
    );
  }

  /**
   * Uses the constructor without existence or type checks, so values are taken as paths exactly as
   * given.
   */
  public static final FileArgument get(String name, Boolean required, int max, String description) throws ArgumentException {
    return new FileArgument(null, name, required, max, ArgumentConstraints.getPlaceHolder(name), description);
  }

  /**
   * The exists flag decides only whether the directory itself must already exist; the parent must
   * exist in every case. Example: with exists false, /tmp/new is accepted only if /tmp exists.
   */
  public static final FileArgument getDir(String name, Boolean required, Boolean exists, int max, String description) throws ArgumentException {
    return get(
            name,
            required,
            max,
            description,
            exists,//fileMustExist,
            true,//parentMustExist,
            false,//mustBeFile,
            true //mustBeDirectory
    );
  }

  public static final FileArgument getDirThatExists(String name, Boolean required, int max, String description) throws ArgumentException {
    return getDir(
            name,
            required,
            ArgumentConstraints.EXISTS,
            max,
            description
    );
  }

  /**
   * Same as getDir, except that the value must be a regular file rather than a directory.
   */
  public static final FileArgument getFile(String name, Boolean required, Boolean exists, int max, String description) throws ArgumentException {
    return get(
            name,
            required,
            max,
            description,
            exists,//fileMustExist,
            true,//parentMustExist,
            true,//mustBeFile,
            false //mustBeDirectory
    );
  }

  public static final FileArgument getFileThatExists(String name, Boolean required, int max, String description) throws ArgumentException {
    return getFile(
            name,
            required,
            ArgumentConstraints.EXISTS,
            max,
            description
    );
  }

  public static final FileArgument getRequiredFileThatExists(String name, int max, String description) throws ArgumentException {
    return getFileThatExists(name, ArgumentConstraints.REQUIRED, max, description);
  }

  public static final FileArgument getOptionalFileThatExists(String name, int max, String description) throws ArgumentException {
    return getFileThatExists(name, ArgumentConstraints.OPTIONAL, max, description);
  }

  /**
   * Optional, at most one value since UNIQUE is 1; the file, its parent and its type are all
   * checked.
   */
  public static final FileArgument getOptionalSingleFileThatExists(String name, String description) throws ArgumentException {
    return getFileThatExists(name, ArgumentConstraints.OPTIONAL, ArgumentConstraints.UNIQUE, description);
  }

  public static final FileArgument getSingleDir(String name, Boolean required, String description) throws ArgumentException {
    return get(name, required, ArgumentConstraints.UNIQUE, description);
  }

  public static final FileArgument getRequiredDir(String name, int max, String description) throws ArgumentException {
    return getDirThatExists(name, ArgumentConstraints.REQUIRED, max, description);
  }

  /**
   * Required, at most one occurrence, and the directory and its parent must both exist.
   */
  public static final FileArgument getRequiredSingleDir(String name, String description) throws ArgumentException {
    return getRequiredDir(name, ArgumentConstraints.UNIQUE, description);
  }

  public static final FileArgument getOptionalDir(String name, int max, String description) throws ArgumentException {
    return get(name, ArgumentConstraints.OPTIONAL, max, description);
  }

  public static final FileArgument getOptionalSingleDir(String name, String description) throws ArgumentException {
    return getOptionalDir(name, ArgumentConstraints.UNIQUE, description);
  }
}
