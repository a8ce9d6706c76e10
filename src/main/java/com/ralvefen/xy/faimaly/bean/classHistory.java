package com.ralvefen.xy.faimaly.bean;

/**
 * Past-lesson row type named by train's history list; the rows themselves are Gson maps.
 */
public class classHistory {
}
