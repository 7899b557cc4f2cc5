// Stand-in for what the Kotlin Android Extensions plugin (removed in Kotlin 1.8) generated for
// layout activity_search_address: one view property per id, looked up on the Activity.
package kotlinx.android.synthetic.main.activity_search_address

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import ru.teldania.R

val Activity.search_toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.search_toolbar)!!

val Activity.search_ll_click_on_map: View
    get() = findViewById<View>(R.id.search_ll_click_on_map)!!

val Activity.search_result_recycler: RecyclerView
    get() = findViewById<RecyclerView>(R.id.search_result_recycler)!!

val Activity.search_edit_request: EditText
    get() = findViewById<EditText>(R.id.search_edit_request)!!

val Activity.search_ic_dismiss: View
    get() = findViewById<View>(R.id.search_ic_dismiss)!!

val Activity.progressBar: ProgressBar
    get() = findViewById<ProgressBar>(R.id.progressBar)!!
