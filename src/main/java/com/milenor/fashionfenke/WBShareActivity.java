/*
 * Subclasses Umeng's WBShareCallBackActivity, adding and overriding nothing.
 */
package com.milenor.fashionfenke;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {


}
