package com.calnenia.cryptofear

import java.util.Locale

// Returns the per-channel average of two fixed colors as an uppercase "#RRGGBB" string
fun getColorByNum(num: Int): String {
    var result = "#"
    for(ind in 0..2) {
        val hex1 = "#DA775A"
            .substring(2 * ind + 1, 2 * ind + 3)
        val hex2 = "#7AD85D"
            .substring(2 * ind + 1, 2 * ind + 3)
        // Integer division truncates: (0x77 + 0xD8) / 2 = 335 / 2 = 167 = "a7"; the full result is
        // "#AAA75B".
        val hex3 = ((hex1.toLong(16) + hex2.toLong(16)) / 2).toString(16)
        // toString(16) drops leading zeros, so one digit gets padded to two.
        if (hex3.length == 1) {
            result += "0"
        }
        result += hex3.uppercase(Locale.ROOT)
    }
    return result
}
