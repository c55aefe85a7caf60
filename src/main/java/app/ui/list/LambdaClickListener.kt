package app.ui.list

import android.view.View

/**
 * Hands a click on to a function of the clicked view. The kind tells apart the places that set
 * it; 0, the backup item's menu button, is the only one.
 */
class LambdaClickListener(val handler: Function1<View, Unit>, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        handler.invoke(view)
    }
}
