package unnamed;

/**
 * File proxy held by FavContext. removeFile takes the favorite's id.
 */
public abstract class FavFileProxy {
    public abstract void removeFile(long favoriteId);
}
