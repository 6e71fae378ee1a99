/*
 * Carries one string, keyStr, and nothing else; unlike most of its neighbours, it is not
 * serializable.
 */
package cn.veltelio.shipping.domain;

/**
 * RegisterByThirdParty接口封装类验证码加密
 */
public class Register {
    public String keyStr;
}
