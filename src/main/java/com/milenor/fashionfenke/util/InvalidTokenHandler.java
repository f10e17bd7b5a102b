/*
 * Lets screens check a response for an invalid token by forwarding it, with the context, to
 * CheckInvalidTokenUtils.checkInValidToken and returning its answer unchanged.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;

import com.brinetor.app.bean.Response;

/**
 * The screens' name for the invalid-token check (status 1001-1004): the work is done by
 * CheckInvalidTokenUtils, which asks to log in again.
 */
public class InvalidTokenHandler {

    /**
     * @return true when the token was invalid and the response has been handled
     */
    public static boolean handleInvalidToken(Context context, Response response) {
        return CheckInvalidTokenUtils.checkInValidToken(context, response);
    }
}
