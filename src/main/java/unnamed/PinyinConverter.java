/*
 * Converts text to pinyin, either full or as initials depending on the flag; KeywordMatcher treats
 * a null result as no conversion.
 */
package unnamed;

public interface PinyinConverter {
    String toPinyin(String str, boolean full);
}
