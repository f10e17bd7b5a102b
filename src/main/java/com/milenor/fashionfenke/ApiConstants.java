package com.milenor.fashionfenke;

import com.milenor.fashionfenke.manager.AppConfigManager;

/**
 * The H5 pages of the blogger alliance and its promotion topics. Like AppConstants' pages they are
 * built on AppConfigManager.baseUrl when this class is first loaded.
 */
public class ApiConstants {

    /** 奖励规则 (AllianceStatisticsActivity). */
    public static final String RULE_URL = AppConfigManager.baseUrl + "html/alliance/rule.html";
    /** The invite page; the inviting user's uid is appended. */
    public static final String INVITE_SHARE_URL = AppConfigManager.baseUrl + "html/alliance/invite.html?uid=";
    /** A shared topic: its id and "/4" are appended. */
    public static final String TOPIC_SHARE_URL = AppConfigManager.baseUrl + "html/promotion/";
}
