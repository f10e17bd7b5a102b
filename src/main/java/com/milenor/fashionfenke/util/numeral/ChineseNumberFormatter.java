/*
 * Writes an int in Chinese numerals using the ChineseDigits tables. toChineseNumber cuts the value
 * into four-digit groups from the low end, and convertGroup spells each group and prepends it to a
 * prefix string.
 */
package com.milenor.fashionfenke.util.numeral;

/**
 * Util for ChineseNumberFormatter
 *
 */
public class ChineseNumberFormatter {
	public static String convertGroup(int value, String prefix) {

		String integerPart = new String();
		String decimalPart = prefix;
		//是否出现零
		boolean isZero = true;
		int position = 0;
		/*
		 * 从个位起逐个取数字，数字不为零则读出数字和相应数位，
		 * 连续的零只读一个，末尾的零不读
		 */
		for (int i = value; i > 0; i /= 10) {
			int remainder = i % 10;
			// 如果不是零
			if (remainder != 0) {
				// Digits are prepended from the ones place up. A run of zeros adds one DIGITS[0]
				// only after a nonzero lower digit, so trailing zeros vanish and 1005 gives
				// DIGITS[1]POSITION_UNITS[3], DIGITS[0], DIGITS[5]POSITION_UNITS[0].
				integerPart = ChineseDigits.DIGITS[remainder] + ChineseDigits.POSITION_UNITS[position];
				decimalPart = integerPart + decimalPart;
				isZero = false;
			} else {
				// 如果是零
				if (!isZero) {
					decimalPart = ChineseDigits.DIGITS[0] + decimalPart;
					isZero = true;
				}
			}
			position++;
		}

		return decimalPart;
	}

	public static String toChineseNumber(int value) {

		String result = "零";
		if (value == 0 ) {
			return result;
		}

		result = new String();
		String integerPart = new String();
		String decimalPart = new String();
		//上一组不足千位时需要补零
		boolean isZero = false;
		int groupIndex = 0;

		/*
		 * 从低位起每四位一组读数，组不为零时读出组的单位（万、亿等）
		 */
		for (int i = value; i > 0; i /= 10000) {
			int group = i % 10000;
			// The lower group was 1 to 999 and so had no thousands digit, so DIGITS[0] goes before
			// this group; 10005 yields group 1, a zero, then group 5.
			if (isZero) {
				result = ChineseDigits.DIGITS[0] + result;
			}

			integerPart = convertGroup(group, integerPart);

			if (group != 0) {
				integerPart += ChineseDigits.GROUP_UNITS[groupIndex];
			} else {
				integerPart = ChineseDigits.GROUP_UNITS[0] + integerPart;
			}

			result = integerPart + result;
			isZero = false;
			if (group < 1000 && group > 0) {
				isZero = true;
			}

			integerPart = "";
			groupIndex++;
		}

		return result;

	}
}
