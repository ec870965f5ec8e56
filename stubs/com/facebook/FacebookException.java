/*
 * Stand-in for com.facebook.FacebookException (Facebook SDK): a failed Facebook request. The
 * stand-in's login either succeeds or is cancelled, so none is raised.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
