/*
 * Inherits all FileProvider behavior from AndroidX and overrides nothing.
 */
package com.bytedance.applog.devtools.provider

import androidx.core.content.FileProvider

class CustomFileProvider : FileProvider()
