/*
 * Stand-in for the BaiJiaYun player SDK's video definitions (the vendor's SDK can't be had).
 */
package com.baijiayun.constant;

public enum VideoDefinition {
    SD, HD, SHD, _720P, _1080P
}
