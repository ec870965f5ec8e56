/*
 * Stand-in for com.facebook.GraphResponse (Facebook SDK): the answer to a GraphRequest.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
