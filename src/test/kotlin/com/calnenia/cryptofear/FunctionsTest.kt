/*
 * Pins getColorByNum(0) to one fixed colour string.
 */
package com.calnenia.cryptofear

import org.junit.Assert.assertEquals
import org.junit.Test

class FunctionsTest {
    @Test
    fun colorIsTheChannelAverageOfTheTwoColors() {
        assertEquals("#AAA75B", getColorByNum(0))
    }
}
