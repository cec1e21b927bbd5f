/*
 * Holds gateway base addresses as string constants: an auth gateway and a main gateway, each in a
 * plain and a FORMAL_ variant, plus FORMAL_ and RELEASE_ callback addresses whose redirect
 * parameter points to an app scheme.
 */
package com.star.selravex.sdk.http;

//url地址
public class UrlConstants {
    public static final String AUTH_SERVER_URL = "https://publish-gateway.sc-api-release.app-test.example/";
    public static final String SERVER_URL = "https://main-gateway.sc-api-release.app-test.example/";
    public static final String FORMAL_AUTH_SERVER_URL = "https://publish-gateway.sc-api.app-prod.example/";
    public static final String FORMAL_SERVER_URL = "https://main-gateway.sc-api.app-prod.example/";
    public static final String FORMAL_DISCORD_URL="https://main-gateway.sc-api.app-prod.example/callback/account/redirect?redirect=appscheme://discord-auth";
    public static final String RELEASE_DISCORD_URL="http://main-gateway.sc-api-release.app-test.example/callback/account/redirect?redirect=appscheme://discord-auth";
}
