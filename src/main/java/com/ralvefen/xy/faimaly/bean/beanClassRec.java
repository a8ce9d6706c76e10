package com.ralvefen.xy.faimaly.bean;

/**
 * Row type named by the adapters' refresh(List) methods; the rows themselves are Gson maps.
 */
public class beanClassRec {
}
