/*
 * Puts a clear icon at the end of a text field and empties the field when a touch lifts over that
 * icon.
 */
package com.mivalix.trainsity.kualalumpur.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

/**
 * An EditText with a clear control at its end: a tap on it empties the text.
 */
class ClearableEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    init {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // totalPaddingRight includes the end drawable, so an x at or past width minus it lies over
        // the icon. Every other touch goes to normal editing.
        if (event.action == MotionEvent.ACTION_UP && event.x >= width - totalPaddingRight) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
