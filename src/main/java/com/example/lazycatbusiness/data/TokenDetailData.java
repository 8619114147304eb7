/*
 * Holds a single token string as given, with no parsing, expiry or checks.
 */
package com.example.lazycatbusiness.data;

public class TokenDetailData {
    private String Token;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
