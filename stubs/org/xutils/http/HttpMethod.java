/*
 * Replacement for xUtils3 (org.xutils, not served): the request methods the app uses.
 */
package org.xutils.http;

public enum HttpMethod {
    PUT;
}
