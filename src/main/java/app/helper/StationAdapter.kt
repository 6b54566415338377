package app.helper

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The picker's list of "Label (CODE)" texts, filtered by the words they start with.
 */
class StationAdapter(context: Context, choices: Array<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, choices)
