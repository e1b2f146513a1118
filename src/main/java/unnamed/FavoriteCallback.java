/*
 * Declares listener methods for completion, integer progress updates and an argument-less error.
 */
package unnamed;

public interface FavoriteCallback {
    public void onComplete();
    public void onProgress(int progress);
    public void onError();
}
