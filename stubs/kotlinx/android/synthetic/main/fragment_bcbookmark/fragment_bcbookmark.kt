// Stand-in for the view property that the Kotlin Android Extensions plugin (not usable here) generated for
// layout fragment_bcbookmark: the fragment's view of that id, or null while the fragment has no view.
package kotlinx.android.synthetic.main.fragment_bcbookmark

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garnevik.backcountrynavigator.xe.R

// Class.cast gives the same nullable-or-not (platform) type as the generated property had.
val Fragment.rv_bookmark
    get() = RecyclerView::class.java.cast(view?.findViewById<View>(R.id.rv_bookmark))
