/*
 * Runs a dialog with a search field over a filterable, fast-scrolling list of station strings.
 * Typing refilters the list adapter. Tapping a row parses its string into a title and an id,
 * passes both to the listener with the requestId given at construction, and then hides the dialog.
 * setOnStationSelectedListener must be called before a row is tapped.
 */
package app.model

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.mivalix.trainsity.kualalumpur.R
import com.mivalix.trainsity.kualalumpur.view.ClearableEditText
import app.helper.StationAdapter
import app.data.DirectionItem

/**
 * requestId is not used inside the dialog; it is passed back to the listener so one listener can
 * tell which picker answered.
 */
class StationPickerDialog(private val mContext: Context,
                          private val mChoices: Array<String>,
                          private val mInitialChoice: String,
                          private val requestId: Int) : Dialog(mContext) {

    private var listener: OnStationSelectedListener? = null

    private var adapter: StationAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_station_picker)
        // Building the search field before the list is safe: setText runs before the watcher is
        // attached, so the initial text neither triggers filtering nor filters the list.
        setupSearchField(R.id.stationFilter, mChoices, mInitialChoice)
        setupList(mChoices)
    }

    private fun setupSearchField(id: Int, choices: Array<String>, initialChoice: String): Unit {
        val editText: ClearableEditText = findViewById(id)
        editText.setText(initialChoice)
        editText.addTextChangedListener(
            object: TextWatcher {
                override fun beforeTextChanged(
                        s: CharSequence, start: Int, count: Int, after: Int): Unit {

                }

                override fun onTextChanged(
                        s: CharSequence, start: Int, before: Int, count: Int): Unit {
                    // Each change refilters using the whole current text.
                    adapter!!.filter.filter(s.toString())
                }

                override fun afterTextChanged(s: Editable): Unit {

                }
            }
        )
    }

    private fun setupList(choices: Array<String>): Unit {
        val list: ListView = findViewById(R.id.stationsList)
        adapter = StationAdapter(mContext, choices)
        list.adapter = adapter
        list.isTextFilterEnabled = true
        list.isFastScrollEnabled = true
        list.setOnItemClickListener({ parent, view, position, id ->
                onItemSelected(this@StationPickerDialog, parent, view, position, id) })
    }

    fun setOnStationSelectedListener(listener: OnStationSelectedListener): Unit {
        this.listener = listener
    }

    interface OnStationSelectedListener {
        fun onStationSelected(title: String, id: String, requestId: Int): Unit
    }

    companion object {

        private fun onItemSelected(pickerDialog: StationPickerDialog,
                           parent: AdapterView<*>?,
                           view: View?,
                           position: Int,
                           id: Long): Unit {
            // position indexes the adapter's current, possibly filtered rows, so the item comes
            // from the adapter and not from mChoices.
            val titleAndId: String = pickerDialog.adapter!!.getItem(position) as String
            val titleIdPair: Array<String>? = DirectionItem.parse(titleAndId)
            // If parsing returns null, no callback is made.
            if (titleIdPair != null) {
                pickerDialog.listener!!.onStationSelected(titleIdPair[0], titleIdPair[1], pickerDialog.requestId)
            }

            // The dialog is hidden whether or not a station was reported.
            pickerDialog.hide()
        }
    }
}
