/*
 * Stores Serializable objects in SharedPreferences by Java-serialising them and saving the bytes
 * as a Base64 string, and reverses that on read.
 */
package com.zallero.yanzhao.util;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharePreferenceUtil {
    private SharedPreferences share;

    public SharePreferenceUtil(SharedPreferences share) {
        this.share = share;
    }

    //保存对象（需实现Serializable），以Base64字符串存储
    public void setObjectValue(String key, Object object) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(object);
            oos.flush();
            // commit is synchronous; an object that is not Serializable throws before this line,
            // so only a stack trace is printed and nothing is stored.
            share.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getObjectValue(String key) {
        String value = share.getString(key, null);
        if (value == null) return null;
        try {
            // Returns null for a missing key or for any decode or class failure; callers cast the
            // result themselves.
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT))).readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
