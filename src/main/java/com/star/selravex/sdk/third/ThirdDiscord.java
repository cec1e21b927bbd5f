/*
 * Runs Discord login in the system browser. startDiscordAuth builds an OAuth2 authorize URL and
 * opens it, and the browser later returns to the app through a deep link with scheme selravex and
 * host discord-auth, which the host must pass to onNewIntent. onNewIntent takes the code and token
 * query parameters off that link and hands them to NetWorkUtil.LoginThird. Both methods go through
 * one lazily created instance and set the shared REDIRECT_URI field from the SDK environment.
 */
package com.star.selravex.sdk.third;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.star.selravex.sdk.SASDKManager;
import com.star.selravex.sdk.http.NetWorkUtil;
import com.star.selravex.sdk.utils.Logger;
import com.star.selravex.sdk.utils.SelraVexMetaUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Discord 登录
 */
public class ThirdDiscord {

    private static ThirdDiscord instance;
    /**
     * Set on each call: the formal gateway when the SDK environment equals "formal", the release
     * gateway otherwise.
     */
    private String REDIRECT_URI;

    public static synchronized ThirdDiscord getInstance() {
        if (null == instance) {
            instance = new ThirdDiscord();
        }
        return instance;
    }


    public void startDiscordAuth(Activity activity) {
        try {
            if (SASDKManager.getInstance().environment.equals("formal")) {
                REDIRECT_URI = "https://gateway.api.example/callback/account/redirect?redirect=selravex://discord-auth";
            } else {
                REDIRECT_URI = "http://gateway.api-release.example/callback/account/redirect?redirect=selravex://discord-auth";
            }


            // The client id comes from application meta-data; without it no browser is opened and
            // the call only logs.
            String discordClientId = SelraVexMetaUtil.readMetaDataFromApplication(activity, "com.sa.sdk.discord_client_id");
            if (TextUtils.isEmpty(discordClientId)) {
                Logger.d("请在AndroidMainfest.xml配置com.sa.sdk.discord_client_id的值");
                return;
            }
            // The redirect URI is percent-encoded because it carries its own query string; the
            // state value ends with a fresh random UUID on each call.
            String authUrl = "https://discord.com/api/oauth2/authorize" +
                    "?client_id=" + discordClientId +
                    "&redirect_uri=" + URLEncoder.encode(REDIRECT_URI, StandardCharsets.UTF_8.toString()) +
                    "&response_type=code" +
                    "&state=%5Bapp%5D%2Cdc3725f1db4f42a04d1ea57ba33badccnonce=" +
                    UUID.randomUUID().toString() +
                    "&scope=identify%20email%20guilds.join";
            // ACTION_VIEW lets the handler for https links open the page; the result comes back
            // only through onNewIntent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
            activity.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void onNewIntent(Intent intent) {
        // REDIRECT_URI is recomputed here as well, so the field is set even when this method is
        // reached in a process that never ran startDiscordAuth (or init: a null environment is
        // release too, so the intents MainActivity hands on after this still arrive).
        if ("formal".equals(SASDKManager.getInstance().environment)) {
            REDIRECT_URI = "https://gateway.api.example/callback/account/redirect?redirect=selravex://discord-auth";
        } else {
            REDIRECT_URI = "http://gateway.api-release.example/callback/account/redirect?redirect=selravex://discord-auth";
        }



        if (null == intent || intent.getData() == null) {
            Logger.d("intent is null,or intent.getData is null");
            return;
        }

        Uri data = intent.getData();
        // Only links with scheme selravex and host discord-auth count as a Discord result; other
        // intent data is ignored without logging.
        if ("selravex".equals(data.getScheme()) && "discord-auth".equals(data.getHost())) {
            String code = data.getQueryParameter("code");
            String token = data.getQueryParameter("token");

            Logger.d("授权code：" + code);
            // Either parameter is null when missing from the link; both are forwarded as they are,
            // with 5 as the type argument.
            NetWorkUtil.getInstance().LoginThird(code, token, 5, null);
        }

    }

}
