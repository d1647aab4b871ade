// Stand-in for AndroidAutoSize's AutoSizeUtils (me.jessyan.autosize), which no registry serves:
// converts dp to pixels with the screen's density.
package me.jessyan.autosize.utils

import android.content.Context
import android.content.res.Resources

object AutoSizeUtils {
    @JvmStatic
    fun dp2px(context: Context?, value: Float): Int =
        (value * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()
}
