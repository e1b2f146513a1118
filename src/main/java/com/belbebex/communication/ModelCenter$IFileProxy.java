package com.belbebex.communication;

/**
 * Has no members; fills the file-proxy type slot of ModelCenter.
 */
public abstract class ModelCenter$IFileProxy {
}
