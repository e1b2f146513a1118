/*
 * Limits text to 30 bytes in the platform default charset, which is UTF-8 on Android, rather than
 * 30 characters.
 */
package com.belbebex.util;

import android.text.Editable;
import android.text.TextWatcher;

public class QfavCreateGroupTextWatcher implements TextWatcher
{

    int mMaxLen = 30;

    @Override
    public void afterTextChanged(Editable s)
    {
        Editable editable = s;

        // 最大输入长度（按字节计）
        int tempSelection = editable.length();
        if (editable.toString().getBytes().length > mMaxLen)
        {
            // Finds the shortest prefix over the limit and keeps one character less. For 11
            // three-byte characters, 10 characters give 30 bytes and 11 give 33, so 10 characters
            // remain. If only the whole text is over the limit, the loop ends and the last
            // character is dropped.
            for (int i = 1; i < editable.length(); i++)
            {
                if (editable.toString().substring(0, i).getBytes().length > mMaxLen)
                {
                    tempSelection = i;
                    break;
                }
            }
            // replace fires afterTextChanged again, but the text now fits, so that second pass
            // returns without change.
            editable.replace(0, editable.length(), editable.toString().substring(0, tempSelection - 1));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

}
