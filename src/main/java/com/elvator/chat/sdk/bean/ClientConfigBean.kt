/*
 * Holds the client's stage, signing and AES settings, plus the gateway and socket address lists.
 * init normalizes the address arrays in place and strips the PEM markers from the public key, then
 * returns the same instance so it can be chained after construction. getEnvironmentType maps the
 * stage to a code from 0 to 3. setDefaultUrls fills the address lists for such a code when any of
 * them is missing.
 */
package com.elvator.chat.sdk.bean

/**
 *   Client Config Bean
 */
data class ClientConfigBean(
    val stage: String? = null, //环境
    val project_key: String? = null,
    val project_name: String? = null,
    val type: String? = null,
    val agent_uri: String? = null,
    val sign_uri: String? = null,
    val sign_key: String? = null,   //签名密钥
    var sign_pub_key: String? = null,   //签名公钥
    val aes_id: String? = null,
    val aes_key: String? = null,
    val aes_secret: String? = null,
    var open_gateway: Array<String>? = null,
    var im_gateway: Array<String>? = null,
    var socket_urls: Array<String>? = null,
) {

    //初始化
    fun init(): ClientConfigBean {
        // Any exception is printed and swallowed, so init still returns the instance, possibly
        // only partly normalized.
        try {
            // forEach yields only the element, so index tracks the position used to write the
            // adjusted string back into the same array.
            var index = 0
            //处理环境 url
            im_gateway?.forEach {
                if (!it.endsWith("/")) {
                    im_gateway?.set(index, "$it/")
                }
                index++
            }
            index = 0
            open_gateway?.forEach {
                if (!it.endsWith("/")) {
                    open_gateway?.set(index, "$it/")
                }
                index++
            }
            //保持SocketUrl格式统一
            index = 0
            socket_urls?.forEach {
                var socketUrl = it.replace("wss://", "").replace("ws://", "")
                if (!it.endsWith("/im")) {
                    if (!it.endsWith("/")){
                        socketUrl += "/"
                    }
                    socketUrl += "im"
                }
                socket_urls?.set(index, socketUrl)
                index++
            }
            //处理签名公钥内容
            sign_pub_key = sign_pub_key?.replace("-----BEGIN PUBLIC KEY-----", "")?.replace("-----END PUBLIC KEY-----", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    //value 0: 本地环境, 1: release环境, 2: production环境, 3: pre_production环境
    fun getEnvironmentType(): Int {
        // Matching is case-sensitive apart from the two spellings of release, so null,
        // "Production" or any unknown stage gives 2.
        return when (stage) {
            "Release", "release" ->  1
            "pre_production" -> 3
            "dev", "develop" -> 0
            else -> 2
        }
    }

    //设置默认环境url
    private fun setDefaultUrls(environmentType: Int) {
        // This returns only when all three lists are set; if any one is null, all three are
        // replaced for the chosen type.
        if (im_gateway != null && open_gateway != null && socket_urls != null) {
            return
        }
        // A type outside 0–3 leaves the lists unchanged. Type 0 gateway entries have no trailing
        // slash, which init would add.
        when (environmentType) {
            0 -> {
                im_gateway = arrayOf("https://im-gateway.dev-cluster.example")
                open_gateway = arrayOf("https://open-gateway.dev-cluster.example")
                socket_urls = arrayOf("im-conn.dev-cluster.example/")
            }

            1 -> {
                im_gateway = arrayOf("https://im-gateway.release.vendor-games.example/")
                open_gateway = arrayOf("https://open-gateway.release.vendor-games.example/")
                socket_urls = arrayOf("im-conn.release.vendor-games.example/")
            }

            2 -> {
                im_gateway = arrayOf(
                    "https://im-gateway.cdn-edge.example/",
                    "https://im-gateway.prod.alpha-net.example/",
                    "https://im-gateway.prod.beta-net.example/",
                    "https://im-gateway-prod.vendor-games.example/")

                open_gateway = arrayOf(
                    "https://open-gateway.cdn-edge.example/",
                    "https://open-gateway.prod.alpha-net.example/",
                    "https://open-gateway.prod.beta-net.example/",
                    "https://open-gateway-prod.vendor-games.example/")

                socket_urls = arrayOf(
                    "im-conn.cdn-edge.example/",
                    "im-conn.prod.alpha-net.example/",
                    "im-conn.prod.beta-net.example/",
                    "im-conn-prod.vendor-games.example/")
            }

            3 -> {
                im_gateway = arrayOf("https://im-gateway.preview.vendor-games.example/")
                open_gateway = arrayOf("https://open-gateway.biz-preview.vendor-games.example/")
                socket_urls = arrayOf("im-conn.biz-preview.vendor-games.example/")
            }
        }
    }
}
