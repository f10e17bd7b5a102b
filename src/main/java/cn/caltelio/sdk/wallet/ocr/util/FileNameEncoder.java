/*
 * Maps a file name to its MD5 digest string through Md5Util.
 */
package cn.caltelio.sdk.wallet.ocr.util;

import cn.caltelio.sdk.wallet.util.Md5Util;

/**
 * 照片文件名: 原名的MD5, 只含小写十六进制字符
 */
public class FileNameEncoder {

    public String encode(String name) {
        return Md5Util.md5(name);
    }
}
