// Stand-in for the host app's SimpleAccount: an account number with string attributes.
package com.tencent.qphone.base.remote;

import java.util.HashMap;

public class SimpleAccount {
    private String uin;
    private final HashMap<String, String> attributes = new HashMap<>();

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }
}
