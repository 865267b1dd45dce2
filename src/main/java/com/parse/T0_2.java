/*
 * Compares two Files by casting both arguments and delegating to ParseKeyValueCache.a.
 */
package com.parse;

import java.io.File;
import java.util.Comparator;

public final class T0_2 implements Comparator {
  @Override
  public final int compare(Object file1, Object file2) {
    return ParseKeyValueCache.a((File) file1, (File) file2);
  }
}
