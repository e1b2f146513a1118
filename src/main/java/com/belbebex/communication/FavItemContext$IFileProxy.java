/*
 * Empty file proxy type for item contexts; it declares no members.
 */
package com.belbebex.communication;

public abstract class FavItemContext$IFileProxy {
}
