package unnamed;

/**
 * Empty class with no fields or methods.
 */
class FavPlaceholder {}
