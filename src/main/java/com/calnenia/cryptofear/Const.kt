/*
 * Shared constants: the log tag and the AppMetrica activation key.
 */
package com.calnenia.cryptofear

const val LOG_TAG = "MYLOG"
const val YANDEX_APP_METRIKA_API_KEY = "YOUR_APPMETRICA_API_KEY"
