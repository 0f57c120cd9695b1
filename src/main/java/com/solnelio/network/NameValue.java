/*
 * Mutable pair for one request parameter; both fields are public and can be null.
 */
package com.solnelio.network;

/**
 * 一个请求参数
 */
public class NameValue {
    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
