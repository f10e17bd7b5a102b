package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

/**
 * Answer of user/sendVcode; only the status and toast are read.
 */
public class VerycodeBean extends OkResponse {
}
