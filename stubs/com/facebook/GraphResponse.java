/*
 * Stand-in for the Facebook SDK's GraphResponse (facebook-core), not the real SDK.
 */
package com.facebook;

public class GraphResponse {
}
