/*
 * Static, stateless helpers shared across the app. They validate phone numbers and email
 * addresses, parse dates and integers, and mask phone, ID and bank card numbers for display. They
 * also format amounts, with the string versions stripping commas first, and wrap small Android
 * lookups for package version, connectivity, Wi-Fi settings and screen density. Most of them catch
 * errors and return a fallback such as false, 0, "" or -1, so callers must read those values as
 * failure. The string formatters and isEmail do not catch and can throw.
 */
package com.brinetor.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.caltelio.sdk.wallet.util.Md5Util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    public final static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Any object equal to "" counts as empty. Whitespace-only text does not.
     */
    public static boolean isEmpty(Object s) {
        if (s == null || s == "" || s.equals("")) {
            return true;
        } else
            return false;
    }

    public static boolean isMobileNumber(String mobileNum) {
        boolean isValid = false;
        // Needs exactly eleven digits starting with 1: 13800000000 passes, but ten digits or a
        // leading 2 fails. A null input makes matcher throw, and the catch returns false.
        String expression = "^1\\d{10}$";
        CharSequence inputStr = mobileNum;
        try {
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(inputStr);
            isValid = matcher.matches();
        } catch (Exception e) {
        }
        return isValid;
    }

    /**
     *
     * 对手机号进行仿星处理
     * （134********）
     */
    public static String maskMobile(String phoneNo) {
        try {
            if (!TextUtils.isEmpty(phoneNo)) {
                // Keeps the first three characters and appends eight asterisks whatever the
                // length. Text shorter than three characters throws in substring, and the catch
                // returns "".
                return phoneNo.substring(0, 3) + "********";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 验证固话号码和手机号码
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        String regex = "^\\d{3}-?\\d{8}|\\d{3}-?\\d{7}|\\d{4}-?\\d{8}|\\d{4}-?\\d{7}|1\\d{10}$$";
        boolean isCorrect = false;
        try {
            // A null number makes matcher throw, and the catch leaves the result false.
            isCorrect = Pattern.compile(regex).matcher(phoneNumber)
                    .matches();
        } catch (Exception e) {

        }
        return isCorrect;
    }

    /**
     * 用于格式化带小数的金额到本地显示（加分隔符）
     */
    public static String formatGrouped(double number) {
        String ret = "0.0";
        try {
            // Groups every three digits and keeps exactly one decimal. Under a locale with comma
            // grouping, 1234567.89 gives 1,234,567.9. DecimalFormat rounds half-even by default,
            // so 0.04 gives 0.0.
            ret = new DecimalFormat("#,##0.0")
                    .format(number);
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = "0.0";
        }
        return ret;
    }

    /**
     * 去掉分隔符后按 formatGrouped(double) 格式化金额字符串，空串返回"0.0"
     */
    public static String formatGrouped(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0.0";
        }
        // "12,345.67" becomes 12345.67 and then 12,345.7. Non-numeric text makes parseDouble throw
        // NumberFormatException, which is not caught in this overload.
        return formatGrouped(Double.parseDouble(number.replace(",", "")));
    }

    /**
     * 去掉分隔符后格式化为整数字符串，空串返回"0"
     */
    public static String formatStringInteger(String ori) {
        if (TextUtils.isEmpty(ori)) {
            return "0";
        } else {
            ori = ori.replace(",", "");
            double ret = Double.parseDouble(ori);
            // "1,234.5" becomes 1234.5 and formats to 1234 under half-even rounding, while 1235.5
            // gives 1236. Bad text throws from parseDouble above.
            return formatInteger(ret);
        }
    }

    public static String formatInteger(double number) {
        String ret = "0";
        try {
            ret = new DecimalFormat("0").format(number);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log("dev", "formatDoubleSecond>>>" + ex.getMessage());
            ret = "0";
        }
        return ret;
    }

    // 验证email
    public static boolean isEmail(String s) {
        // A null s makes matcher throw, and nothing here catches it.
        return Pattern.compile("^[\\w-_.+]*[\\w-_.]@([\\w]+\\.)+[\\w]+[\\w]$")
                .matcher(s).matches();
    }

    public static String md5(String str) {
        try {
            // If hashing throws, the error is logged and the input text itself is returned.
            str = Md5Util.md5(str).toLowerCase();
        } catch (Exception ex) {
            Logger.logError(str + " to MD5 error ", ex);
        }
        return str;
    }

    /**
     * Move file from source path to destinations
     *
     * @param srcFileStr
     * @param destPathStr
     */
    public static boolean moveFile(String srcFileStr, String destPathStr) {
        boolean result = false;
        File file = new File(srcFileStr);
        if (file.exists() && file.isFile()) {
            File destDir = new File(destPathStr);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // Keeps the file's name inside the target directory. renameTo reports failure as false
            // rather than throwing. A missing source, or a source that is a directory, also gives
            // false.
            result = file.renameTo(new File(destPathStr + File.separator
                    + file.getName()));
        }
        return result;
    }

    /**
     * Parse a date string in yyyy-MM-dd HH:mm:ss format to milliseconds, -1 on error
     *
     * @param srcDate    The date desc which you want to transform
     */
    public static long parseTime(String srcDate) {
        long ts = -1l;
        try {
            // A new SimpleDateFormat is made per call, since instances are not thread-safe.
            // Parsing uses the device's default time zone, so the same text can yield different
            // millis in different zones.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    DATE_PATTERN);
            Date date = simpleDateFormat.parse(srcDate);
            ts = date.getTime();
        } catch (Exception e) {
            ts = -1l;
            Logger.log("getFormatTime error " + srcDate);
        }
        return ts;
    }

    /**
     * A page hands every parameter on as text: null, empty or non-numeric text gives 0.
     */
    public static int parseInt(String value) {
        try {
            // Values outside the int range, such as 3000000000, also throw and give 0, as do
            // decimals like 1.5 and text with spaces around it.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Get current time
     *
     * @return string in yyyy-MM-dd HH:mm:ss format
     */
    public static String currentTime() {
        String pattern = DATE_PATTERN;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date());
    }


    public static String getVersionName(Context context) {
        PackageInfo packageInfo;
        String versionName = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo;
        // Stays 0 if the package lookup fails, and getVersionName returns null in the same case.
        int versionCode = 0;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            // Any network of any type that reports connected is enough. Any exception during the
            // lookup reads as not connected.
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo info : infos) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 is 28.0, which gives 28 px.
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * 证件号仿星
     */
    public static String maskIdCard(String idNo) {
        int len = idNo.length();
        if (len == 18) {
            // Only 18-character IDs are masked, keeping the first 3 and last 5 characters with
            // eleven asterisks between them. Other lengths are returned unchanged, and null throws
            // at length().
            idNo = idNo.substring(0, 3) + "***********"
                    + idNo.substring(13, len);
        }
        return idNo;
    }

    /**
     * 对银行卡号进行仿星处理
     * （622****8123）
     */
    public static String maskBankCard(String cardNo) {
        if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 7) {
            // Needs more than seven characters. It keeps the first 3 and last 4 with four
            // asterisks between, so 6222021234568123 becomes 622****8123. Shorter or empty input
            // returns "".
            cardNo = cardNo.substring(0, 3) + "****"
                    + cardNo.substring(cardNo.length() - 4, cardNo.length());
        } else {
            cardNo = "";
        }
        return cardNo;
    }
}
