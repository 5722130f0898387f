/*
 * Compose screen that mirrors the repository's fng value into Compose state and draws it: the
 * newest entry large, then a scrolling table with one row per entry. The LiveData observer is
 * registered while the composable is in the composition and removed when it leaves, so no observer
 * outlives the screen.
 */
package unnamed

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import com.calnenia.cryptofear.ui.MainActivity
import java.text.SimpleDateFormat

/** The main screen: current value and classification, then the history; a loading line before data. */
class MainContent(n: Int, private val activity: MainActivity) {
    @Composable
    fun Show() {
        val viewModel = activity.mainViewModel.value as MainViewModel
        // Seeded with the current value so the first frame needs no callback. The observer below
        // rereads fng.value rather than using its argument.
        val fng = remember { mutableStateOf(viewModel.fng.value) }
        DisposableEffect(viewModel) {
            val observer = Observer<Any?> { fng.value = viewModel.fng.value }
            viewModel.fng.observeForever(observer)
            onDispose { viewModel.fng.removeObserver(observer) }
        }
        Column(Modifier.fillMaxSize().background(Color.White).safeDrawingPadding().padding(16.dp)) {
            val data = fng.value?.second?.data
            if (data.isNullOrEmpty()) {
                BasicText("Loading…")
                // Leaves only this Column's lambda, so the loading line is all that is drawn until
                // data has at least one entry.
                return@Column
            }
            BasicText(data.first().value.toString(), style = TextStyle(fontSize = 48.sp))
            BasicText(data.first().valueClassification, style = TextStyle(fontSize = 20.sp))
            Column(Modifier.padding(top = 16.dp).verticalScroll(rememberScrollState())) {
                data.forEach {
                    Row {
                        // Each row splits the width into three equally weighted cells. Dates use
                        // the default locale's date format.
                        BasicText(SimpleDateFormat.getDateInstance().format(it.timestamp), Modifier.weight(1f))
                        BasicText(it.value.toString(), Modifier.weight(1f))
                        BasicText(it.valueClassification, Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
