/*
 * Holds client configuration: stage, project key and name, type, agent and sign URIs, signing keys
 * and the AES id, key and secret, all defaulting to null.
 */
package com.star.sdk.data.bean

data class ClientConfigBean(
    val stage: String? = null,
    val project_key: String? = null,
    val project_name: String? = null,
    val type: String? = null,
    val agent_uri: String? = null,
    val sign_uri: String? = null,
    val sign_key: String? = null,
    val sign_pub_key: String? = null,
    val aes_id: String? = null,
    val aes_key: String? = null,
    val aes_secret: String? = null,
)
