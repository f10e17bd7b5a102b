package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

/**
 * Response type that adds no fields; all its content comes from OkResponse.
 */
public class ResetUserPasswd extends OkResponse{
}
