/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.belbebex;

class FavPlaceholder {}
