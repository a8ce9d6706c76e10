package com.ralvefen.xy.faimaly.bean;

/**
 * The login reply's data, parsed by Gson; isLiaison reads "1.0" for a liaison.
 */
public class TokenInfo {
    public String token;
    public String isLiaison;
}
