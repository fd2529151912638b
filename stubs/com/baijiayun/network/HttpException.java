/*
 * Stand-in for the BaiJiaYun SDK's network error (the vendor's SDK can't be had).
 */
package com.baijiayun.network;

public class HttpException extends Exception {
}
