/*
 * Adapts TextTruncator as a matcher, passing 2 when regularizing, else 1.
 */
package unnamed;

final class SearchTextFormatter implements SpellingResolver {
  @Override
  public String resolve(String text, boolean regularization) {
    return TextTruncator.truncate(text, regularization ? 2 : 1);
  }
}
