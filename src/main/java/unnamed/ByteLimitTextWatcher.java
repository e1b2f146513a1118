/*
 * Trims edited text in place so its default-charset byte length stays within maxBytes; only
 * afterTextChanged does anything.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

public class ByteLimitTextWatcher implements TextWatcher
{
    int maxBytes = 30;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        byte[] bytes = s.toString().getBytes();
        if (bytes.length > maxBytes)
        {
            int i = 1;
            // i stops at the first prefix that is too long; with three-byte characters and the
            // limit 30, i reaches 11 and 10 characters remain.
            for (; i < s.length() && s.toString().substring(0, i).getBytes().length <= maxBytes; ++i);
            s.replace(0, s.length(), s.toString().substring(0, i - 1));
        }
    }
}
