/*
 * Stand-in for JMessage's result callback: code 0 is success, any other code comes with a message
 * saying what failed.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
