/*
 * Shows the info screen: onCreate only inflates activity_info and reads nothing from its intent or
 * saved state.
 */
package com.calnenia.cryptofear

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Says what the index is and where its data comes from. */
class InfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)
    }
}
