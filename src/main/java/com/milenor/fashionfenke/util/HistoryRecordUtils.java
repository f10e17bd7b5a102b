/*
 * Keeps history lists and single objects in preferences as Base64 text of Java-serialized data. A
 * list is written as its size followed by each element, and initAllHistoryList reads that same
 * layout back. getOutputStream turns stored text into an ObjectInputStream, or into null when the
 * text is empty. Null and empty lists are stored as an empty string, which later reads back as
 * null, for lists and single objects alike.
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
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录的工具类  
 * 
 */
public class HistoryRecordUtils{
	/**
	 * 获取到历史信息
	 * @param context 上下文
	 * @param key 需要获取的值
	 * @return 错误时返回null
	 */
	public static <T> List<T> getAllHistoryData(Context context, String key) {
		String stored = PreferencesUtils.getString(context, key);
		return initAllHistoryList(context, stored);
	}
	
	/**
	 * 获取到历史信息
	 * @param context 上下文
	 * @param key 需要获取的值
	 * @return 错误时返回null
	 */
	public static <T> T getHistoryData(Context context, String key) {
		Object obj = null;
		String stored =PreferencesUtils.getString(context, key);
		if(!TextUtils.isEmpty(stored)){
			try{
				ObjectInputStream oInputStream = getOutputStream(context,stored);
				// This reads the layout written by the single-object saveAllHistoryList overload;
				// a stored list starts with an int, so readObject fails on it, the failure is
				// logged, and null is returned.
				obj = (T) oInputStream.readObject();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return (T) obj;
	}
	
	



	/**
	 * 通过保存的字符串初始化列表内容
	 * 
	 * @param context
	 *            上下文
	 * @param encoded
	 *            需要转化的字符串
	 */
	private static <T> List<T> initAllHistoryList(Context context, String encoded) {
		List<T> list = null;
		try {
			ObjectInputStream oInputStream = getOutputStream(context, encoded);
			if (oInputStream != null){
				// The leading int gives how many objects follow. If reading fails inside the loop,
				// the elements read so far are returned; a failure before the count gives null.
				int size = oInputStream.readInt();
				list = new ArrayList<T>();
				for (int i = 0; i <size; i++) {
					list.add((T) oInputStream.readObject());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	

	/**
	 * 通过保存的字符串初始化一个对象
	 * @param context 上下文
	 * @param encoded 需要转换到字符吕
	 * @return 成功打开返回ObjectInputStream 否则 null
	 * @throws StreamCorruptedException
	 * @throws IOException 当转换失败时会抛出异常
	 */
	private static ObjectInputStream getOutputStream(Context context, String encoded)
			throws StreamCorruptedException, IOException {
		ByteArrayInputStream bais = null;
		ObjectInputStream oInputStream = null;
		if (TextUtils.isEmpty(encoded)){
			oInputStream = null;
		}else {
			// The text is decoded with Base64.DEFAULT, the same flag both save overloads use to
			// encode it.
			byte[] mobileBytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
			bais = new ByteArrayInputStream(mobileBytes);
			oInputStream = new ObjectInputStream(bais);
		}
		return oInputStream;
	}

	/**
	 * 增加一个历史历史内容到本地
	 * 
	 * @param key 本地的key
	 * @param obj 需要增加的内容
	 */
	public static void addHistoryData(Context context, String key, Object obj) {

		// Something is added only when a list is already stored: an empty or missing key reads as
		// null, so nothing is written. An item equal to a stored one is also skipped.
		List<Object> list = getAllHistoryData(context, key);
		if (list != null && !list.contains(obj)) {
			list.add(obj);
			saveAllHistoryList(context, list, key);
		}
	}
	
	/**
	 * 清除所有的历史记录内容到本地
	 * 
	 * @param key 本地的key
	 */
	public static void clearAllData(Context context, String key) {

		// The key is set to an empty string rather than removed; both readers treat that as no
		// data.
		PreferencesUtils.putString(context, key, "");
	}
	
	/**
	 * 删除一个在本地集合中的值将
	 * @param key 本地的key
	 * @param index  需要移除的数字
	 * @return 被移除的值为null时返回true 否则false
	 */
	public static boolean deleteObject(Context context, String key,int index){
		List<Object> list = initAllHistoryList(context, PreferencesUtils.getString(context, key));
		// index must be inside the stored list; an out-of-range index, or no stored list (null),
		// throws instead of returning. Removing the last item saves an empty string.
		Object removed = list.remove(index);
		saveAllHistoryList(context, list, key);
		return  (removed == null);
	}
	
	/***
	 * 保存list信息到本地
	 * 
	 * @param context
	 * 
	 * @param list
	 */
	public static <T> void saveAllHistoryList(Context context, List<T> list,
			String key) {

		if (list == null) {
			PreferencesUtils.putString(context, key, "");
		} else {
			// Null and empty lists both reset the key to an empty string.
			if (list.size() > 0) {
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ObjectOutputStream oos = new ObjectOutputStream(baos);
					// The size is written first, so the reader knows how many readObject calls to
					// make.
					oos.writeInt(list.size());
					for (T item : list) {
						oos.writeObject(item);
					}
					String writeStrBytes = new String(Base64.encode(
							baos.toByteArray(), Base64.DEFAULT));
					PreferencesUtils.putString(context, key, writeStrBytes);
				} catch (Exception e) {
					// If serialization fails, for example on an element that is not Serializable,
					// putString is never reached and the previous stored value stays.
					e.printStackTrace();
				}
			} else {
				PreferencesUtils.putString(context, key, "");
			}
		}
	}
	
	/**
	 * 保存一个对象到本地
	 * @param t 需要保存的值
	 * @param key 保存在本地的key
	 */
	public static <T> void saveAllHistoryList(Context context, T t ,String key) {

		// Java picks this overload only when the argument's static type is not a List; a List
		// argument goes to the list overload above.
		if (t != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(t);
				String writeStrBytes = new String(Base64.encode(
						baos.toByteArray(), Base64.DEFAULT));
				PreferencesUtils.putString(context, key, writeStrBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PreferencesUtils.putString(context, key, "");
		}
	}

}
