package com.belbebex.data;

import android.os.Bundle;

/**
 * Implemented by callers that want the result of a group query.
 */
public abstract class GroupQueryCallBack
{
    /**
     * 查询结果回调函数
     *
     * @param result 查询的结果
     */
    public abstract void onResult(Bundle result);
}
