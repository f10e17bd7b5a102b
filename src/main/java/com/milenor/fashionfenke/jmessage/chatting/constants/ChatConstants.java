/*
 * Shared string keys, five numbered message type codes and defaults for the chat module, plus the
 * chat app key read from string resources. JIGUANG_APP_KEY is resolved when this class first
 * initializes, so the application instance must already exist by then. currentUser is the only
 * mutable field and starts as DEFAULT_USER.
 */
package com.milenor.fashionfenke.jmessage.chatting.constants;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;

public class ChatConstants {

    public static final String TARGET_APP_KEY = "targetAppKey";

    public static final String TARGET_ID = "targetId";

    public static final String GROUP_ID = "groupId";

    public static final String CONV_TITLE = "conv_title";

    public static final String DRAFT = "draft";

    // 本地聊天用户名key
    public static final String LOCAL_JMESSAGE_ACCOUNT_KEY = "key_local_jmessage_account";

    public static final String CUSTOM_JMESSAGE_TYPE = "custom_jmessage_type";

    public static final String CUSTOM_MSG_DATA = "custom_msg_data";


    public static final String TYPE = "type";

    public static final int MSG_TYPE_ONE = 1;

    public static final int MSG_TYPE_TWO = 2;

    public static final int MSG_TYPE_THREE = 3;

    public static final int MSG_TYPE_FOUR = 4;

    public static final int MSG_TYPE_FIVE = 5;

    public static final String CONTENT = "content";

    public static final String DEFAULT_USER = "zjm_57";

    public final static String APP_NAME = "fashionFinger";

    public final static String FROM_GROUP = "fromgroup";

    public static final String JIGUANG_APP_KEY = MyApplication.getInstance().getString(R.string.JIGUANG_KEY);

    /**
     * A plain static field with no synchronization; any assignment changes the value every reader
     * sees.
     */
    public static String currentUser = DEFAULT_USER;

}
