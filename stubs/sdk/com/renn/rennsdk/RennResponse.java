package com.renn.rennsdk;

/**
 * Stand-in for the Renren SDK's response (com.renn.rennsdk.RennResponse): the app only receives
 * it, so it carries nothing.
 */
public class RennResponse {
}
