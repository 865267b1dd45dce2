package app.viewbinding

import androidx.core.graphics.Insets
import androidx.core.view.updatePadding
import app.binding2.ScreenViewBinding

class ContentPaddingCoroutine (
    val state: Pair<Any?, Any>,
    val binding: ScreenViewBinding
){

    fun invokeSuspend(){
        // Throws unless the pair holds a Boolean first and Insets second.
        val first = (state.first as Boolean)
        var top = 0

        /**
         * The top inset is only applied as padding while the flag is false
         */
        val toolbarHeight = (state.second as Insets).top

        // For example, a top inset of 48 with the flag true gives zero top padding; with it false
        // the padding is 48.
        if(!first){
            top = toolbarHeight
        }
        binding.contentFrame.updatePadding(top = top)
    }
}
