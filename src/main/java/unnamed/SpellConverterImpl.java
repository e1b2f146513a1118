/*
 * Implements PinyinConverter by calling ChnToSpell.a with mode 2 when splitting is requested,
 * otherwise 1.
 */
package unnamed;

import com.tencent.mobileqq.utils.ChnToSpell;

final class SpellConverterImpl implements PinyinConverter
{
    @Override
    public String toPinyin(String source, boolean shouldSplit)
    {
        return ChnToSpell.a(source, shouldSplit ? 2 : 1);
    }
}
