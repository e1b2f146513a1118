/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.belbebex;

public final class R
{
}
