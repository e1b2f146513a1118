/*
 * Holds the shared cache, created when this class first initializes.
 */
package unnamed;

class SearchParamsCacheHolder {
    static SearchParamsCache instance = new SearchParamsCache();
}
