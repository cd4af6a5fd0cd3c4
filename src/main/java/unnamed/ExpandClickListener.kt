/*
 * Toggles an ExpandableItemView's expansion on click, with mode choosing the arrow image. Mode 0
 * uses the clicked view, and mode 1 finds R.id.drop_down_arrow inside the item.
 */
package unnamed

import android.view.View
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.larkBasics.LarkImageView
import com.fenmero.meadowlark2.larkBasics.LarkTextView
import com.fenmero.meadowlark2.view.form.ExpandableItemView

class ExpandClickListener(
    @JvmField val mode: Int, @JvmField val expandableView: Any,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any other mode throws NullPointerException, and expandableView must be an
        // ExpandableItemView or the cast fails.
        when (mode) {
            0 -> {
                // Mode 0 casts v, so it needs the listener set on the LarkImageView arrow itself.
                val view = expandableView as ExpandableItemView
                ExpandableItemView.toggleExpansion(
                    view,
                    v as LarkImageView,
                    view.findViewById<View>(R.id.expansion) as LarkTextView
                )
            }

            1 -> {
                val view = expandableView as ExpandableItemView
                ExpandableItemView.toggleExpansion(
                    view,
                    view.findViewById<View>(R.id.drop_down_arrow) as LarkImageView,
                    view.findViewById<View>(R.id.expansion) as LarkTextView
                )
            }

            else -> throw NullPointerException()
        }
    }
}
