/*
 * Holds client configuration values and normalises its address lists and public key in place
 * through init, which returns the same instance so it can be chained. The stage string picks an
 * environment type: "dev" or "develop" gives 0, "Release" or "release" gives 1, "pre_production"
 * gives 3, and anything else, including null, gives 2. That type supplies default addresses when
 * any list is missing. The gateway and socket lists are then rewritten element by element.
 */
package com.star.sdk.push.bean

/**
 * ClientConfig 接口配置返回结果
 */
data class ClientConfigBean constructor(
    val stage: String? = null,// 环境
    val project_key: String? = null,// 项目缩写
    val project_name: String? = null,// 项目全称
    val type: String? = null,// app类型
    val agent_uri: String? = null,// 消息拉取地址
    val sign_uri: String? = null,// 签名信息拉取地址
    val sign_key: String? = null,// 签名用的 key
    var sign_pub_key: String? = null,// 签名用的公钥
    val aes_id: String? = null,// 密钥id
    val aes_key: String? = null,// 加密key
    val aes_secret: String? = null,// 加密secret
    var open_gateway: Array<String>? = null,// 平台开放地址
    var im_gateway: Array<String>? = null,// IM 服务地址
    var socket_urls: Array<String>? = null// webSocket 地址
) {
    /**
     * 对配置信息的地址做调整:未传配置地址时按stage填充默认地址,网关地址补全结尾的"/",
     * webSocket地址去掉协议头并补全"im"路径,公钥去掉首尾标记
     */
    fun init(): ClientConfigBean {
        // Any exception stops the work partway, leaving earlier changes applied, and the instance
        // is still returned.
        try {
            // Defaults must be filled first so they go through the same normalisation, e.g. the
            // develop gateways lack a trailing slash and get one below.
            setDefaultUrls(getEnvironmentType())
            // Arrays are changed in place, so a caller that shares the array also sees the edits.
            im_gateway?.forEachIndexed { index, url ->
                if (url.endsWith("/").not()) im_gateway!![index] = "$url/"
            }
            open_gateway?.forEachIndexed { index, url ->
                if (url.endsWith("/").not()) open_gateway!![index] = "$url/"
            }
            socket_urls?.forEachIndexed { index, url ->
                socket_urls!![index] = url.replace("wss://", "").replace("ws://", "")
                    .let { wss ->
                        if (url.endsWith("/im")) {
                            // The check is made on the original url, but removing the scheme
                            // leaves the "/im" ending intact.
                            wss
                        } else {
                            "${if (url.endsWith("/").not()) "$wss/" else wss}im"
                        }
                    }
            }
            // Only the two marker lines are removed; any line breaks or spaces inside the key
            // stay.
            sign_pub_key = sign_pub_key?.replace("-----BEGIN PUBLIC KEY-----", "")
                ?.replace("-----END PUBLIC KEY-----", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * 根据客户手动填写的环境标记生成环境类型
     * @return 环境类型 finish enum [0,1,2,3] = [Debug,Release,Online,Preversion]
     */
    fun getEnvironmentType() = when (stage) {
        "dev", "develop" -> 0
        "Release", "release" -> 1
        "pre_production" -> 3
        else -> 2
    }

    /**
     * 获取默认配置地址
     * @param environmentType 环境类型 finish enum [0,1,2,3] = [Debug,Release,Online,Preversion]
     */
    private fun setDefaultUrls(environmentType: Int) {
        // Defaults apply when at least one list is null, and then all three lists are replaced,
        // including any that were supplied.
        if ((im_gateway != null) && (open_gateway != null) && (socket_urls != null)) {
            return
        }
        // getEnvironmentType only returns 0 to 3, so one branch always runs.
        when (environmentType) {
            0 -> {// 测试环境
                // These develop addresses have no trailing slash; init appends it afterwards.
                im_gateway = arrayOf("https://im-gateway.centersys-develop.k8s.outer.vendor-dev.example")
                open_gateway = arrayOf("https://open-gateway.centersys-develop.k8s.outer.vendor-dev.example")
                socket_urls = arrayOf("im-conn.centersys-develop.k8s.outer.vendor-dev.example/")
            }

            1 -> {// 开发、发版环境
                im_gateway = arrayOf("https://im-gateway.center-public-release.vendor-one.example/")

                open_gateway = arrayOf("https://open-gateway.center-public-release.vendor-one.example/")

                socket_urls = arrayOf("im-conn.center-public-release.vendor-one.example/")
            }

            2 -> {// 生产环境
                im_gateway = arrayOf(
                    "https://cdn-im-gateway.example/",
                    "https://im-gateway.center-im-production.vendor-two.example/",
                    "https://im-gateway.center-im-production.vendor-three.example/",
                    "https://im-gateway-center-im-production.vendor-one.example/",
                )

                open_gateway = arrayOf(
                    "https://cdn-open-gateway.example/",
                    "https://open-gateway.center-public-production.vendor-two.example/",
                    "https://open-gateway.center-public-production.vendor-three.example/",
                    "https://open-gateway-center-public-production.vendor-one.example/",
                )

                socket_urls = arrayOf(
                    "cdn-im-conn.example/",
                    "im-conn.center-im-production.vendor-two.example/",
                    "im-conn.center-im-production.vendor-three.example/",
                    "im-conn-center-im-production.vendor-one.example/",
                )
            }

            // Reached only when the stage is exactly "pre_production".
            3 -> {// 试运行环境
                im_gateway = arrayOf("https://im-gateway.center-public-preversion.vendor-one.example/")

                open_gateway = arrayOf("https://open-gateway.center-public-bizpreversion.vendor-one.example/")

                socket_urls = arrayOf("im-conn.center-public-bizpreversion.vendor-one.example/")
            }
        }
    }
}
