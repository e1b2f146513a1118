package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordMatch {
    // 关键词
    public String keyword;

    // 匹配字串
    public String text;

    // 在源字符串中的开始位置
    public int start;

    // 在源字符串中的结束位置
    public int end;

    /**
     * Bits set by KeywordMatcher: 1 for a plain hit, 2 for case-insensitive, 4 for full pinyin, 8
     * for initials.
     */
    public int mode = 0;

    // 原字符串
    public String sourceText;

    public KeywordMatch ellipsize(int max, int omitMax) {
        if (text != null && max > text.length()) {
            StringBuilder omitText = new StringBuilder();
            // 两边容忍字符数
            int limit = Math.min((max - text.length()) >> 1, 6);
            int ml = max - text.length() - limit;
            // 缩到文本串右侧界限
            int mr = end + Math.max(max, omitMax);
            // 缩到文本串左侧界限
            int ml0 = start - Math.max(max, omitMax);
            // 整理表情tag
            int find = sourceText.indexOf('\u0014', ml0);
            if (-1 != find) {
                for (int i = 0; i < FavoriteEmojiTable.tags.length; i++) {
                    int s;
                    while ((s = sourceText.indexOf("\u0014" + FavoriteEmojiTable.tags[i], find)) != -1 && s < mr) {
                        // 替换表情tag
                        sourceText = sourceText.replaceFirst(Pattern.quote("\u0014" +
                                        FavoriteEmojiTable.tags[i]),
                                Matcher.quoteReplacement("\u0014" + ((char) i)));
                        // 位置前移
                        int d = FavoriteEmojiTable.tags[i].length() - 1;
                        // After the replacement the tag occupies s and s+1, so positions past its
                        // old end move left by d, a start inside it snaps to s+2, and an end
                        // inside it snaps to s.
                        if (d > 0) {
                            if (start >= (s + 2 + d)) {
                                start -= d;
                            } else if (start >= s) {
                                start = s + 2;
                            }
                            if (end >= (s + 2 + d)) {
                                end -= d;
                            } else if (end > s) {
                                end = s;
                            }
                            if (end < start) {
                                end = start;
                            }
                        }
                    }
                }
            }
            // The hit starts near the beginning, so the first max characters are kept.
            if (start < limit) {
                // 截断右侧
                int right = Math.min(max, sourceText.length());
                if (right < sourceText.length() && sourceText.charAt(right - 1) == '\u0014') {
                    // 防止后面的表情tag被分割
                    right += 1;
                }
                omitText.append(sourceText.substring(0, right));
                if (right != sourceText.length()) {
                    omitText.append("…");
                }
                sourceText = omitText.toString();
            } else if ((end + ml) >= sourceText.length()) {
                // 截断左侧
                int length = sourceText.length();
                // The cut begins limit characters before the hit but never later than where the
                // last omitMax characters begin.
                int lastWord = start - limit;
                lastWord = Math.min(lastWord, (length - omitMax <= 0) ? 0 : (length - omitMax));
                // 防止前面的表情tag被分割
                if (lastWord > 0 && sourceText.charAt(lastWord - 1) == '\u0014') {
                    lastWord -= 1;
                }
                if (lastWord > 0) {
                    omitText.append("…");
                    // Offsets drop by the lastWord characters removed, less one for the inserted
                    // ellipsis.
                    start -= (lastWord - 1);
                    end -= (lastWord - 1);
                }
                omitText.append(sourceText.substring(lastWord));
                sourceText = omitText.toString();
            } else {
                // 中间截取
                int left = start - limit;
                int right = end + ml;
                // 防止前面的表情tag被分割
                if (left > 0 && sourceText.charAt(left - 1) == '\u0014') {
                    left -= 1;
                }
                // 防止后面的表情tag被分割
                if (right < sourceText.length() && sourceText.charAt(right - 1) == '\u0014') {
                    right += 1;
                }
                // 前面加省略号
                if (left > 0) {
                    omitText.append("…");
                    // The leading ellipsis adds one position, and subtracting left below finishes
                    // the rebase.
                    start += 1;
                    end += 1;
                }
                omitText.append(sourceText.substring(left, right));
                // 后面加省略号
                if (right < sourceText.length()) {
                    omitText.append("…");
                }
                sourceText = omitText.toString();
                start -= left;
                end -= left;
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return text + ", (" + start + ", " + end + "), mode=" + mode;
    }
}
