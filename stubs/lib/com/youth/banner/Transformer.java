// Stand-in for the banner library's Transformer: the page-change effects a Banner can use.
package com.youth.banner;

public enum Transformer {
    Accordion
}
