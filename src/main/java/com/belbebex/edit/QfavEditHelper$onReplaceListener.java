/*
 * Declares a single-method callback that takes a string and returns its replacement string.
 */
package com.belbebex.edit;

public interface QfavEditHelper$onReplaceListener
{
  String replace(String src);
}
