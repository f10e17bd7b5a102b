/*
 * Stand-in for JMessage's message content kinds; the app sends and reads custom content only.
 */
package cn.jpush.im.android.api.enums;

public enum ContentType {
    /**
     * JMessage's enum also has text, image, voice and other kinds.
     */
    custom
}
