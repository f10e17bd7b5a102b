package com.qq.e.track;

import com.qq.e.track.c.c_2;

public class e {
    // Builds the conversion query string and returns it encrypted
    public static String a(d event) {
        String convType = event.a();
        String value = String.valueOf(event.b());
        String imei = com.qq.e.track.c.b_2.a();
        String ip = com.qq.e.track.c.b_2.b();
        String convTime = event.c();
        // f.a sends only after a successful init, so c() holds the application context here.
        String pkgName = b_2.a().c().getPackageName();
        String appType = b_2.a().e();
        StringBuilder sb = new StringBuilder();
        // The fields go in a fixed order, e.g.
        // conv_type=MOBILEAPP_START&value=0&imei=…&app_type=ANDROID&client_ip=…&conv_time=…&pkg_name=….
        sb.append(a_2.a_3.a).append("=").append(convType).append("&").append(a_2.a_3.b).append("=").append(value).append("&").append(a_2.a_3.c).append("=").append(imei).append("&").append(a_2.a_3.d).append("=").append(appType).append("&").append(a_2.a_3.e).append("=").append(ip).append("&").append(a_2.a_3.f).append("=").append(convTime).append("&").append(a_2.a_3.g).append("=").append(pkgName);
        String originalText = sb.toString();
        String encryptedText = com.qq.e.track.c.e.a(originalText);
        c_2.a("Plain text=\n" + originalText);
        c_2.a("Cipher text=\n" + encryptedText);
        return encryptedText;
    }
}
