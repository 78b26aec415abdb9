/*
 * Holds an access key and secret key pair as read-only properties.
 */
package com.bytedance.applog.devtools

class ApiCredentials(val accessKey: String, val secretKey: String)
