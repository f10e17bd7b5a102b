/*
 * Static null-tolerant helpers for equality, string conversion and ordering, plus copies between
 * primitive and boxed long and int arrays; each array helper returns a new array of the same
 * length.
 */
package com.brinetor.app.util;

public class ObjectUtils {
	
	private ObjectUtils() {
		// Throwing here blocks instantiation even through reflection.
		throw new AssertionError();
	}

	public static boolean isEqual(Object first, Object second) {
		// Two nulls are equal, one null is unequal, otherwise the first object's equals decides.
		return first == second || (first == null ? second == null : first.equals(second));
	}

	public static String toSafeString(Object object) {
		if (object == null)
			return "";
		if (object instanceof String)
			return (String) object;
		return object.toString();
	}

	/**
	 * 把long数组转化为Long类型
	 */
	public static Long[] boxLongs(long[] array) {
		Long[] longArray = new Long[array.length];
		for (int index = 0; index < array.length; index++) {
			longArray[index] = array[index];
		}
		return longArray;
	}

	/**
	 * 把Long数组转化为long类型(Long[] -> long[])
	 */
	public static long[] unboxLongs(Long[] array) {
		long[] longArray = new long[array.length];
		for (int index = 0; index < array.length; index++) {
			// Unboxing throws NullPointerException on a null element, and every array helper
			// throws on a null array.
			longArray[index] = array[index];
		}
		return longArray;
	}

	/**
	 * 把int[]转成Integer[]
	 */
	public static Integer[] boxInts(int[] array) {
		Integer[] integers = new Integer[array.length];
		for (int index = 0; index < array.length; index++) {
			integers[index] = array[index];
		}
		return integers;
	}

	/**
	 * 把Integer[]转成int[]
	 */
	public static int[] unboxInts(Integer[] array) {
		int[] ints = new int[array.length];
		for (int index = 0; index < array.length; index++) {
			ints[index] = array[index];
		}
		return ints;
	}

	/**
	 * 自己写相对安全介质的Comparator，排序null的情况
	 */
	@SuppressWarnings("unchecked")
	public static <V> int compareNullSafe(V left, V right) {
		int result = 0;
		if (left == null) {
			result = (right == null) ? 0 : -1;
		} else {
			// Null sorts before any value; left must implement Comparable, or the cast fails with
			// ClassCastException.
			result = (right == null) ? 1 : ((Comparable<V>) left).compareTo(right);
		}
		return result;
	}
}
