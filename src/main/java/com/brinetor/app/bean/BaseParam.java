package com.brinetor.app.bean;

/**
 * 请求参数bean的基类: RequestBuilder.addBeanParams 把子类(及其直接父类)的字段作为请求参数发送
 */
public class BaseParam {
}
