/*
 * Persists Serializable values as Base64 text under a preference key through PreferenceHelper,
 * using Java object serialization. A single object is written as one serialized object. A list is
 * written as its element count followed by each element, and deserializeList reads them back in
 * that order. An empty string marks that nothing is stored, and the readers return null for it.
 * addItem and removeItem read the whole list, change it and write it back.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于 PreferenceHelper 以 Base64 字符串 存储/获取 单个对象 或者 列表信息
 */
@SuppressWarnings("unchecked")
public class ObjectStore {
    /**
     * 存储单个可序列化对象
     */
    public static <T> void saveObject(Context con, T data, String key) {
        // A null value is stored as the empty string, which getObject reads back as null.
        if (data != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                // A value that is not Serializable throws here. The catch only prints the error
                // and leaves the key unchanged.
                oos.writeObject(data);

                byte[] bytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks, which Base64.decode accepts when the value
                // is read back.
                String base64 = new String(Base64.encode(bytes, Base64.DEFAULT));
                PreferenceHelper.putString(con, key, base64);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            PreferenceHelper.putString(con, key, "");
        }
    }

    /**
     * 存储一个可序列化对象 的列表
     */
    public static <T> void saveList(Context con, List<T> data, String key) {
        // Null and empty lists are both stored as the empty string, so an empty list reads back as
        // null.
        if (data == null) {
            PreferenceHelper.putString(con,key,"");
        }else if (data.size() > 0) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);

                // The count is written first so that deserializeList knows how many objects to
                // read.
                oos.writeInt(data.size());
                for (T item : data)
                    oos.writeObject(item);

                byte[] bytes = baos.toByteArray();
                String base64 = new String(Base64.encode(bytes, Base64.DEFAULT));
                PreferenceHelper.putString(con, key, base64);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PreferenceHelper.putString(con, key, "");
        }
    }

    /**
     * 将原对象添加一个新的数据项
     */
    public static void addItem(Context con, String key, Object item) {
        // Nothing is added when no list is stored yet, since getList then returns null. An item
        // already present by equals is not added again.
        List list = getList(con, key);
        if (list != null) {
            if (!list.contains(item)) {
                list.add(item);
                saveList(con, list, key);
            }
        }
    }

    /**
     * 移除列表中某个位置的可序列化对象item
     */
    public static boolean removeItem(Context con, String key, int position) {
        String serializableObjectBase64String = PreferenceHelper.getString(con, key);
        List list = deserializeList(con, serializableObjectBase64String);
        // With a raw List and an int argument this removes by index, so a position outside the
        // list throws IndexOutOfBoundsException.
        boolean succeed = list.remove(position) == null ? true : false;
        // If the last element was removed, saveList stores the empty string.
        saveList(con, list, key);
        return succeed;
    }

    /**
     * 清空key对应的数据
     */
    public static void clear(Context con, String key) {
        PreferenceHelper.putString(con, key, "");
    }

    /**
     * 获取单个可序列化对象
     */
    public static <T> T getObject(Context con, String key) {
        // Returns null when nothing is stored or decoding fails. The cast is unchecked, so a wrong
        // type shows up as a ClassCastException where the caller uses the result.
        T object = null;
        String serializableObjectBase64String = PreferenceHelper.getString(con, key);
        if (!TextUtils.isEmpty(serializableObjectBase64String)) {
            try {
                ObjectInputStream objectInputStream = openObjectStream(con, serializableObjectBase64String);
                object = (T) objectInputStream.readObject();
            } catch
                    (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    private static ObjectInputStream openObjectStream(Context con, String serializableObjectBase64String) throws IOException {
        ObjectInputStream objectInputStream;
        // Empty input yields null rather than a stream, and callers must check for it.
        if (TextUtils.isEmpty(serializableObjectBase64String)) {
            objectInputStream = null;
        } else {
            byte[] serializableObjectByteArray = Base64.decode(serializableObjectBase64String.getBytes(), Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(serializableObjectByteArray);
            objectInputStream = new ObjectInputStream(bais);
        }
        return objectInputStream;
    }

    /**
     * 从存储中获取 key 对应value 并反序列化为 列表对象
     */
    public static <T> List<T> getList(Context con, String key) {
        String serializableObjectBase64String = PreferenceHelper.getString(con, key);
        return deserializeList(con, serializableObjectBase64String);
    }

    private static <T> List<T> deserializeList(Context con, String serializableObjectBase64String) {
        List<T> data = null;
        try {

            ObjectInputStream ois = openObjectStream(con, serializableObjectBase64String);
            if(ois == null) return data;
            // If reading fails before the list is created the result is null; if it fails partway,
            // the items read so far are returned.
            int length = ois.readInt();
            data = new ArrayList<T>();
            for (int i = 0; i < length; i++) {
                T item = (T) ois.readObject();
                data.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
