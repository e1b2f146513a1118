/*
 * Adapts ChnToSpell to IPinYinConvertor, passing mode 2 when fullChar is true and mode 1
 * otherwise.
 */
package unnamed;

import com.belbebex.util.StringUtil.IPinYinConvertor;
import com.tencent.mobileqq.utils.ChnToSpell;

public final class PinYinConvertor implements IPinYinConvertor {
	
    @Override
    public String convert(String str, boolean fullChar) {
      return ChnToSpell.toSpell(str, (fullChar) ? 2 : 1);
    }
}
