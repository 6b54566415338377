/*
 * Lets the user pick an origin and a destination station, finds the lowest-weight path between
 * them and shows a one-line summary plus a stop-by-stop list. Picking a station (or swapping the
 * two) calls loadRoute, which runs computeRoutePath off the main thread. That method builds a
 * Graph from StationRepository and RouteGraph and solves it with Dijkstra. The result goes to
 * showRoute, which hands it to populateDirections to fill the DirectionAdapter. Both station
 * buttons hold text in the form "Label (CODE)", and the code is read back from that text. The
 * codes, summary and path are written to a StateRetainer in onPause and read again in onCreate, so
 * a recreated screen shows the previous route without solving it again.
 */
package com.mivalix.trainsity.kualalumpur.view

import android.animation.Animator
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.mivalix.trainsity.kualalumpur.R
import com.mivalix.trainsity.kualalumpur.common.App
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import consent.ConsentInfo
import graph.Graph
import graph.GraphNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import map.Edge
import map.RouteGraph
import map.RouteStation
import map.Station
import map.StationRepository
import solver.Dijkstra
import support.ConsentAdListener
import support.ConsentManager
import support.StateRetainer
import app.model.DirectionAdapter
import app.model.NamedItem
import app.model.StationPickerDialog
import app.util.DebugFlags
import app.util.MapHelper
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Receives station picks from StationPickerDialog, clicks on list rows from DirectionListFragment,
 * and consent changes from ConsentManager, which start ad loading.
 */
class RouteActivity : AppCompatActivity(),
    StationPickerDialog.OnStationSelectedListener,
    DirectionListFragment.OnDirectionClickListener, ConsentManager.Listener {
    /**
     * FROM_INDEX and TO_INDEX tell the picker callback which button the dialog was opened for; the
     * KEY_ constants must match between the puts in onPause and the gets in onCreate.
     */
    companion object {
        private val TAG = RouteActivity::class.java.simpleName
        private const val FROM_INDEX = 0
        private const val TO_INDEX = 1
        private const val EXTRA_FROM_STATION = "routeFromStation"
        private const val EXTRA_TO_STATION = "routeToStation"
        private const val EXTRA_ROUTE_PATH = "routePath"

        protected val fromStationExtra: String
            get() = EXTRA_FROM_STATION
        protected val toStationExtra: String
            get() = EXTRA_TO_STATION

        private const val KEY_FROM_STATION_CODE: String = "keyFromStationCode"
        private const val KEY_TO_STATION_CODE: String = "KeyToStationCode"
        private const val KEY_PATH_SUMMARY: String = "keyPathSummary"
        private const val KEY_PATH_ROUTE: String = "keyPathRoute"

        private const val INITIAL_INDEX = 1

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a non-activity context. A null
         * station is simply left out, and onCreate then starts that button with empty text.
         */
        fun createIntent(context: Context, fromStation: Station?, toStation: Station?): Intent {
            var intent: Intent = Intent(context, RouteActivity::class.java)
                .setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            if (fromStation != null) {
                intent.putExtra(fromStationExtra, fromStation)
            }
            if (toStation != null) {
                intent.putExtra(toStationExtra, toStation)
            }
            return intent
        }
    }

    /**
     * Created in setupFragment. populateDirections and buildShareText dereference it with !!, so
     * both need setupFragment to have run first.
     */
    private var directionAdapter: DirectionAdapter? = null
    /**
     * Holds the last solved path. loadRoute writes it, showRoute reads it, and onPause saves it.
     * An empty or null value means no route.
     */
    private var routePath: ArrayList<NamedItem>? = ArrayList<NamedItem>()
    /**
     * Survives configuration changes through ViewModelProvider. It is assigned inside the onCreate
     * try block, and onPause uses it without a check.
     */
    private lateinit var mStateRetainer: StateRetainer
    /**
     * Set to this activity in onCreate. The map-option dialog in onDirectionItemClick reads its
     * resources through it.
     */
    private var mContext: Context? = null
    /**
     * Set by loadRoute once a path is found. The share text and onPause read it, and it is
     * restored in onCreate.
     */
    private var routeSummary: String = ""
    private var adView: AdView? = null
    private var stationRepository: StationRepository? = null
    private var stationPickerDialog: StationPickerDialog? = null
    /**
     * Keeps the running route computation so the next loadRoute call can cancel it.
     */
    private var routeJob: Job? = null

    /**
     * Lazy, so the singleton is fetched only when onCreate first sets its listener.
     */
    private val consentManager: ConsentManager by lazy {
        ConsentManager.getInstance(this)
    }

    /**
     * Guards initAds. It can be reached both from onCreate and from onConsentUpdated, and
     * MobileAds must be initialized only once.
     */
    private val adsInitialized = AtomicBoolean(false)

    /**
     * Turns the path into RouteStation rows. Each row carries the label of the segment arriving at
     * the stop, the label of the segment leaving it, and the cumulative weight reached at that
     * stop. For A, B, C with weights 120 and 180, the rows are A (in "", cost 0), B (in first
     * label, cost 120) and C (in second label, cost 300).
     */
    private fun populateDirections(path: ArrayList<NamedItem>?) {
        var items: MutableList<RouteStation> = ArrayList<RouteStation>()

        if (path != null) {
            var cost = 0.0
            // With zero or one item, count is at most 0, so the loop does not run and the adapter
            // is given an empty list.
            var count = path.size - 1
            var selectedEdge: Edge? = null

            for (i in 0..<count) {
                val node = path.get(i)
                val destNode = path.get(i + 1)
                // Stations are looked up by the item's id as text, while findEdge below uses the
                // item's name, which holds the numeric node id.
                val fromStation = stationRepository!!.find(node.getId().toString())
                val destStation = stationRepository!!.find(destNode.getId().toString())
                var tempEdge = findEdge(node.getName().toString(), destNode.getName().toString())
                // selectedEdge is the segment taken into this node. It stays null for the first
                // node, so the origin's incoming label is empty.
                var label = if (selectedEdge == null) "" else selectedEdge.getLabel()
                val text = fromStation!!.getCode()!!
                // Stations with an empty code get no row, but the segment weight is still added
                // below, so later rows keep their correct cumulative cost.
                if (!text.isEmpty()) {
                    var station = RouteStation(
                        node.getName().toInt(),
                        node.getId().toString(),
                        fromStation.getLabel()!!,
                        label!!,
                        tempEdge?.getLabel()!!,
                        fromStation.getLatitude(),
                        fromStation.getLongitude(),
                        cost
                    )
                    items.add(station)
                }
                // Cost is added after the current row is built, so each row shows the weight
                // accumulated before leaving that stop.
                cost += tempEdge!!.getWeight()

                // The last stop is added together with the final segment.
                if (i == path.size - 2) {
                    // The destination gets the last segment's label as its incoming label and an
                    // empty outgoing label; its cost already includes that segment.
                    var station = RouteStation(
                        destNode.getName().toInt(),
                        destNode.getId().toString(),
                        destStation!!.getLabel()!!,
                        tempEdge!!.getLabel()!!,
                        "",
                        destStation.getLatitude(),
                        destStation.getLongitude(),
                        cost
                    )
                    items.add(station)
                }
                selectedEdge = tempEdge
            }
        }
        // Replaces the whole dataset on every call, so any earlier route's rows are dropped.
        directionAdapter!!.setDataset(items)
    }

    private fun getButtonText(id: Int): String {
        val button: Button = findViewById<View>(id) as Button
        return button.text.toString()
    }

    /**
     * Builds a new RouteGraph on every call and parses both names as ints, so a non-numeric name
     * throws NumberFormatException.
     */
    private fun findEdge(fromStation: String, ToStation: String): Edge? {
        var repository: RouteGraph = RouteGraph(applicationContext)
        var from = fromStation.toInt()
        var to = ToStation.toInt()
        // Segments may be stored in one direction only, so the reverse pair is tried when the
        // forward lookup returns null.
        return repository.getEdge(from, to) ?: repository.getEdge(to, from)
    }

    /**
     * getAndSet returns the previous value, so only the first caller proceeds to initialize
     * MobileAds and load the banner.
     */
    private fun initAds() {
        if (adsInitialized.getAndSet(true)) {
            return
        }
        MobileAds.initialize(this)
        loadAd()
    }

    /**
     * Runs on a background dispatcher. It creates its own repository and graph instead of using
     * the activity's fields, and returns the solver's nodes as NamedItem(id, name) in path order.
     */
    private fun computeRoutePath(
        fromStationCode: String,
        toStationCode: String
    ): ArrayList<NamedItem> {
        val repository = StationRepository(applicationContext)
        // A code the repository cannot find becomes id -1, which findNodeById does not match, so
        // that endpoint becomes null.
        val fromStationId = repository.find(fromStationCode)?.getId() ?: -1
        val toStationId = repository.find(toStationCode)?.getId() ?: -1

        val routeGraph = RouteGraph(applicationContext)
        val stations = repository.all

        val graph = Graph(stations, routeGraph.buildGraph(stations))

        val solver = Dijkstra(graph)
        // Remember to set-up start and end node before start.
        val fromStation = findNodeById(stations, fromStationId)
        val toStation = findNodeById(stations, toStationId)

        solver.start = fromStation
        val path = solver.solve(toStation)

        // When the solver returns null, the method returns an empty list, which loadRoute and
        // showRoute treat as "no route".
        if (path != null) {
            val routePath = ArrayList<NamedItem>(path.size)

            for (node in path) {
                routePath.add(NamedItem(node.id, node.name))
            }

            return routePath
        }

        return ArrayList()
    }

    /**
     * Hides the result views and shows the progress indicator, then solves the route in a
     * coroutine. The views are switched back on the main thread once the path is ready. If either
     * code is empty, the method returns at once and leaves the views as they are.
     */
    private fun loadRoute(fromCode: String, toCode: String) {
        if (fromCode.isEmpty() || toCode.isEmpty()) {
            return
        }

        val routeNoDataView = findViewById<View>(R.id.routeNoData)
        val routeView = findViewById<View>(R.id.routeView)
        val listView = findViewById<View>(R.id.list)
        val progress = findViewById<View>(R.id.routeProgress)

        routeNoDataView.setVisibility(View.GONE)
        listView.setVisibility(View.GONE)
        routeView.setVisibility(View.GONE)
        progress.setVisibility(View.VISIBLE)

        // A fresh IO scope is created per call, so cancelling routeJob is the only link between
        // successive requests.
        val scope = CoroutineScope(Dispatchers.IO)

        // A newer request cancels the one still running, so an older result cannot replace it.
        routeJob?.cancel()
        routeJob = scope.launch {
            // This call is already on Dispatchers.IO, so withContext here only wraps the
            // computation.
            val path = withContext(Dispatchers.IO) {
                computeRoutePath(fromCode, toCode)
            }
            // routePath is assigned before the main-thread switch, so onPause may save the new
            // path even if the views have not been updated yet.
            routePath = path
            // View visibility and text may only change on the main thread, hence this switch
            // before touching progress and calling showRoute.
            withContext(Dispatchers.Main) {
                progress.setVisibility(View.GONE)

                if (routePath.isNullOrEmpty()) {
                    showRoute(null, null)
                } else {
                    routeSummary = buildSummaryText(routePath)
                    showRoute(routeSummary, routePath)
                }
            }
        }
    }

    /**
     * gdpr defaults to true. Only the single call in initAds uses it, and that call passes no
     * argument.
     */
    private fun loadAd(gdpr: Boolean = true) {
        MapHelper.Companion!!.loadAds(this, adView!!, gdpr)
    }

    /**
     * A linear scan over all stations. It returns null when no name matches, which includes the -1
     * id used for unknown codes.
     */
    private fun findNodeById(stations: List<GraphNode>, stationId: Int): GraphNode? {
        for (node in stations) {
            // A node's name holds the station's numeric id as text, so the int is converted before
            // comparing.
            if (node.name.equals(stationId.toString(), ignoreCase = true)) {
                return node
            }
        }

        return null
    }

    /**
     * Attaches a new adapter with an empty list to the DirectionListFragment in R.id.list. This
     * runs before the first showRoute in onCreate, because populateDirections needs the adapter.
     */
    private fun setupFragment() {
        val manager = supportFragmentManager
        val listFragment =
            manager.findFragmentById(R.id.list) as DirectionListFragment?

        directionAdapter = DirectionAdapter()
        val emptyDataset = ArrayList<RouteStation>()
        directionAdapter!!.setDataset(emptyDataset)
        listFragment!!.setAdapter(directionAdapter!!)
    }

    private fun setButtonText(buttonId: Int, label: String?) {
        val button: Button = findViewById<View?>(buttonId) as Button
        button.text = label
    }

    /**
     * stationIndex is passed to the picker and comes back in onStationSelected, so the callback
     * knows which of the two buttons to update.
     */
    private fun setupStationButton(buttonId: Int, label: String?, stationIndex: Int) {
        val button: Button = findViewById<View?>(buttonId) as Button
        button.setText(label)
        // The label list is rebuilt from the repository on every click, and the button's current
        // text is passed so the dialog can show the present choice.
        button.setOnClickListener { view: View ->
            val stationNames =
                getStationLabels(stationRepository!!)
            val stationName = button.getText().toString()

            // The dialog is stored so onStationSelected can dismiss it and clear the reference.
            stationPickerDialog = StationPickerDialog(
                this@RouteActivity,
                stationNames,
                stationName,
                stationIndex
            )
            stationPickerDialog!!.setTitle(R.string.txt_select_station)
            stationPickerDialog?.setOnStationSelectedListener(this@RouteActivity)
            stationPickerDialog?.show()
        }
    }

    /**
     * Shares plain text made of the summary line, a blank line, and one line per stop, through the
     * system send chooser.
     */
    private fun setupShareButton() {
        val shareImageButton: ImageButton = findViewById<View?>(R.id.shareRoute) as ImageButton
        shareImageButton.setOnClickListener { view: View? ->
            val text: String? = buildShareText()
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "$routeSummary\n\n$text"
            )
            shareIntent.setType("text/plain")
            startActivity(shareIntent)
        }
    }

    /**
     * Swaps origin and destination after a half-turn animation of the swap icon, then solves the
     * reversed route.
     */
    private fun setupSwapButton() {
        val swapImageButton: ImageButton =
            findViewById<View?>(R.id.swapStations) as ImageButton
        swapImageButton.setOnClickListener { view: View? ->
            // The current destination becomes the new origin and vice versa.
            val fromStation: String = this.getButtonText(R.id.hereStation)
            val toStation: String = this.getButtonText(R.id.destinationStation)

            // Nothing happens until both buttons hold a station, since a swap with one side empty
            // has no route to load.
            if (fromStation.isEmpty() || toStation.isEmpty()) {
                return@setOnClickListener
            }
            // Rotation adds up across clicks (0, 180, 360, and so on), so the icon turns the same
            // way each time instead of snapping back.
            val rotateValue: Float = swapImageButton.getRotation() + 180f

            swapImageButton.animate().setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    // The texts read at click time are swapped only when the animation ends. Index
                    // 1 of each split is the code passed to loadRoute.
                    override fun onAnimationEnd(animator: Animator) {
                        val fromStationData: Array<String>? =
                            RouteStation.split(fromStation)
                        val toStationData: Array<String>? =
                            RouteStation.split(toStation)

                        setButtonText(R.id.destinationStation, fromStation)
                        setButtonText(R.id.hereStation, toStation)

                        // If either text cannot be split, the labels are still swapped but no new
                        // route is loaded.
                        if (fromStationData != null && toStationData != null) {
                            loadRoute(fromStationData[1], toStationData[1])
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })

            swapImageButton.animate().rotation(rotateValue)
                .setInterpolator(AccelerateDecelerateInterpolator())
        }
    }

    /**
     * Builds one line per adapter row as "Label (CODE), N mins". Rows skipped in
     * populateDirections for having an empty code do not appear.
     */
    private fun buildShareText(): String {
        val out = StringBuilder()
        val items = directionAdapter!!.getDataset()
        val count = items.size

        for (i in 0..<count) {
            val item = items.get(i) as RouteStation
            val minutes: String = getResources().getString(R.string.mins)
            // The cumulative travel time is divided by 60 and printed with no decimals, so 300
            // becomes "5".
            val itemString: String = String.format(
                Locale.US,
                "%s (%s), %.0f %s\n", item.getLabel(), item.getCode(), (item.getTravelTime() / 60), minutes
            )
            out.append(itemString)
        }

        return out.toString()
    }

    /**
     * Builds a line such as "12 minutes from A to B via X, Y". The total segment weight is divided
     * by 60. X and Y are intermediate stations whose outgoing segment is labelled "transfer". With
     * a null path, the no_directions string is returned.
     */
    private fun buildSummaryText(path: ArrayList<NamedItem>?): String {
        var out: String = ""

        if (path != null) {
            val stops: MutableList<String?> = ArrayList<String?>()
            val fromStation = stationRepository!!.find(path.get(0).getId().toString())
            val toStation =
                stationRepository!!.find(path.get(path.size - 1).getId().toString())
            var duration = 0.0
            // Only segments are walked (size minus one), so the destination itself is never
            // checked as a transfer stop.
            val count = path.size - 1

            for (i in 0..<count) {
                val node = path.get(i)
                val nextStation = path.get(i + 1)
                val station = stationRepository!!.find(node.getId().toString())
                val edge =
                    findEdge(node.getName().toString(), nextStation.getName().toString())

                // A missing segment makes edge null, and the !! here throws.
                duration += edge!!.getWeight()

                val edgeLabel = edge.getLabel()!!

                // Transfers at the start or end station are not listed as stops.
                if (edgeLabel.equals(
                        "transfer",
                        ignoreCase = true
                    ) && !fromStation!!.getLabel()!!
                        .equals(station!!.getLabel()!!, ignoreCase = true)
                    && !toStation!!.getLabel()!!
                        .equals(station.getLabel()!!, ignoreCase = true)
                ) {
                    stops.add(station.getLabel().toString())
                }
            }
            // The connecting words come from resources and are lowercased with Locale.US before
            // being joined into the sentence.
            val minutes: String = getResources().getString(R.string.minutes)
                .lowercase(Locale.US)
            val from: String = getResources().getString(R.string.from).lowercase(Locale.US)
            val to: String = getResources().getString(R.string.to).lowercase(Locale.US)
            val via: String = getResources().getString(R.string.via).lowercase(Locale.US)

            out = String.format(
                Locale.US,
                "%.0f %s %s %s %s %s",
                (duration / 60),
                minutes,
                from,
                fromStation!!.getLabel(),
                to,
                toStation!!.getLabel()
            )

            // " via " is written once before the first stop, and a comma follows every stop except
            // the last. With no transfers, nothing is appended.
            var i = 0
            while (i < stops.size) {
                if (i == 0) {
                    val str = " " + via + " "
                    out += str
                }
                out += stops.get(i)

                if (i < stops.size - 1) {
                    out += ", "
                }
                i++
            }
        } else {
            // Reached only for a null path. Empty paths never get here, because loadRoute sends
            // them to showRoute(null, null).
            out = getResources().getString(R.string.no_directions)
        }
        return out
    }

    /**
     * Returns every station that has a non-empty code as "Label (CODE)". The array is sorted in
     * natural String order, which is case-sensitive, for the picker.
     */
    private fun getStationLabels(repository: StationRepository): Array<String> {
        val summaries: MutableList<String> = ArrayList()
        val iterator: Iterator<Station> = repository.iterator()

        while (iterator.hasNext()) {
            val station = iterator.next()

            // A null code throws here on the !!, while an empty code just leaves the station out
            // of the picker.
            val text = station.getCode()!!
            if (!text.isEmpty()) {
                summaries.add(
                    String.format(
                        Locale.US,
                        "%s (%s)", station.getLabel(), station.getCode()
                    )
                )
            }
        }
        val out = summaries.toTypedArray<String>()

        Arrays.sort(out)

        return out
    }

    /**
     * Chooses between the result views and the no-data image. Only the summary text and the
     * direction list depend on routePath; the summary argument is shown as given.
     */
    private fun showRoute(summary: String?, routePath: ArrayList<NamedItem>?) {
        // Null and empty paths are treated the same: both show the no-data image.
        val noDataVisibility = (routePath == null || routePath.size <= 0)
        val routeViewUi = findViewById<View>(R.id.routeView)
        val listFragmentUI = findViewById<View>(R.id.list)
        val summaryTextView = findViewById<View?>(R.id.pathTextView) as TextView
        val noDataImageView = findViewById<View?>(R.id.routeNoData) as ImageView

        if (!noDataVisibility) {
            noDataImageView.setVisibility(View.GONE)
            routeViewUi.setVisibility(View.VISIBLE)
            listFragmentUI.setVisibility(View.VISIBLE)

            summaryTextView.setText(summary)

            populateDirections(routePath)
        } else {
            noDataImageView.setVisibility(View.VISIBLE)
            routeViewUi.setVisibility(View.GONE)
            listFragmentUI.setVisibility(View.GONE)
        }
    }

    /**
     * Puts the chosen station, as "Name (code)", on the button the dialog was opened for. If the
     * other button already holds a station, it loads the route using the new code and the other
     * button's parsed code.
     */
    override fun onStationSelected(name: String, code: String, stationIndex: Int) {
        // The button with id destinationStation holds the origin (FROM_INDEX), and hereStation
        // holds the destination (TO_INDEX).
        if (stationIndex == FROM_INDEX) {
            val fromStation: String = String.format(Locale.US, "%s (%s)", name, code)

            setButtonText(R.id.destinationStation, fromStation)

            val toStation: String = this.getButtonText(R.id.hereStation)

            // An empty opposite button means only one end is known, so no route is loaded yet.
            if (toStation.length > 0) {
                val toStationData: Array<String>? =
                    RouteStation.split(toStation)

                if (toStationData != null) {
                    loadRoute(code, toStationData[1])
                }
            }
        } else if (stationIndex == TO_INDEX) {
            val toStation: String = String.format(Locale.US, "%s (%s)", name, code)
            setButtonText(R.id.hereStation, toStation)

            val fromStation: String = this.getButtonText(R.id.destinationStation)
            if (fromStation.length > 0) {
                val fromStationData: Array<String>? =
                    RouteStation.split(fromStation)

                if (fromStationData != null) {
                    loadRoute(fromStationData[1], code)
                }
            }
        }

        // The dialog is dismissed and released after either branch, even if no route was loaded.
        if (stationPickerDialog != null) {
            stationPickerDialog!!.dismiss()
            stationPickerDialog = null
        }
    }

    /**
     * Offers to open the tapped stop in a map or in street view, using the stop's coordinates
     * converted to strings.
     */
    override fun onDirectionItemClick(item: RouteStation, sender: View) {
        val mapOptionDialogBuilder = AlertDialog.Builder(this.mContext)
        val options = arrayOf<CharSequence?>(
            this.mContext!!.getResources().getString(R.string.send_to_google_maps),
            this.mContext!!.getResources().getString(R.string.send_to_street_view)
        )

        mapOptionDialogBuilder.setTitle(this.mContext!!.getResources().getString(R.string.txt_select_station) +
                " " + item.getLabel() + " (" + item.getCode() + ")")

        // -1 means no option is preselected. A tap acts at once and then dismisses the dialog.
        mapOptionDialogBuilder.setSingleChoiceItems(
            options,
            -1
        ) { dialog: DialogInterface, which: Int ->
            val option = options.get(which) as String
            val intent: Intent
            // The chosen text is matched against the same resource strings that built the options
            // array, and that match picks the intent.
            if (option.equals(
                    this.mContext!!.getResources().getString(R.string.send_to_google_maps),
                    ignoreCase = true
                )
            ) {
                intent = MapHelper.Companion!!.createMapIntent(
                    item.getLabel().toString(),
                    item.getLatitude().toString(), item.getLongitude().toString()
                )
                startActivity(intent)
            } else if (option.equals(
                    this.mContext!!.getResources().getString(R.string.send_to_street_view),
                    ignoreCase = true
                )
            ) {
                intent = MapHelper.Companion!!.createStreetViewIntent(
                    item.getLatitude().toString(),
                    item.getLongitude().toString()
                )
                startActivity(intent)
            }

            dialog.dismiss()
        }

        val optionsDialog = mapOptionDialogBuilder.create()
        optionsDialog.show()
    }

    /**
     * Called when consent information changes. initAds ignores every call after the first.
     */
    override fun onConsentUpdated(consentInformation: ConsentInfo) {
        initAds()
    }

    /**
     * Applies the saved theme, sets up ads and consent, works out both station labels from the
     * intent extras or the retained state, wires the buttons and the list, and shows any retained
     * route. A Station named in the extras only shows its label, no route is solved until a
     * station is picked or swapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The stored index selects an entry of theme_values, which is parsed as an AppCompat
        // night-mode int. It is set before super.onCreate so this activity is created under that
        // mode.
        val nightModeIdx = MapHelper.Companion!!.getPreference(App.context, "trainsityPrefs", "prefNightModeIdx", 0) as Int
        // Apply the saved night mode
        val nightMode = resources.getStringArray(R.array.theme_values)[nightModeIdx]
        AppCompatDelegate.setDefaultNightMode(nightMode.toInt())
        super.onCreate(savedInstanceState)

        // Logs the lifecycle step only when the debug flag is enabled.
        if (DebugFlags.INSTANCE.isEnabled) {
            Log.d(TAG, "onCreate")
        }

        setContentView(R.layout.activity_route)

        val routeToolbar = findViewById<View?>(R.id.routeToolbar) as Toolbar
        setSupportActionBar(routeToolbar)

        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }

        adView = findViewById<View?>(R.id.adView) as AdView
        adView!!.setAdListener(ConsentAdListener(this, adView!!))

        // The listener is set before load so a consent update from load reaches onConsentUpdated.
        consentManager.listener = this
        consentManager.load(this)

        // If consent is already known, ads start now instead of waiting for a callback.
        if (consentManager.isReady()) {
            initAds()
        }

        // Any failure during setup is printed and closes the screen, which would otherwise stay
        // partly initialized.
        try {
            var fromStationLabel = ""
            var fromStationCode: String? = ""
            var toStationLabel = ""
            var toStationCode: String? = ""

            mContext = this
            stationRepository = StationRepository(this)

            val extras = intent.extras
            if (extras != null) {
                var fromStation: Station? = null
                var toStation: Station? = null

                // API 33 added the typed getParcelable overload, and older versions only have the
                // untyped one.
                if (Build.VERSION.SDK_INT < 33) {
                    fromStation = extras.getParcelable(EXTRA_FROM_STATION)
                    toStation = extras.getParcelable(EXTRA_TO_STATION)
                } else {
                    fromStation =
                        extras.getParcelable<Station?>(EXTRA_FROM_STATION, Station::class.java)
                    toStation = extras.getParcelable<Station?>(EXTRA_TO_STATION, Station::class.java)
                }

                if (fromStation != null) {
                    fromStationLabel =
                        fromStation.getLabel() + " (" + fromStation.getCode() + ")"
                    fromStationCode = fromStation.getCode()
                }

                if (toStation != null) {
                    toStationLabel = toStation.getLabel() + " (" + toStation.getCode() + ")"
                    toStationCode = toStation.getCode()
                }
            }

            // ViewModelProvider returns the same StateRetainer across configuration changes of
            // this activity.
            mStateRetainer = ViewModelProvider(this)[StateRetainer::class.java]

            // When isRestored() is false, the codes, summary and path are read from the retainer.
            // A missing code becomes "", which overrides any code from the extras.
            if (!mStateRetainer.isRestored()) {
                fromStationCode = mStateRetainer.get(KEY_FROM_STATION_CODE) as String? ?: ""
                toStationCode = mStateRetainer.get(KEY_TO_STATION_CODE) as String? ?: ""
                routeSummary = (mStateRetainer.get(KEY_PATH_SUMMARY) as String?) ?: ""

                routePath =
                    mStateRetainer.get(KEY_PATH_ROUTE) as ArrayList<NamedItem>?
            }

            // A non-empty code is resolved again through the repository to rebuild the "Label
            // (CODE)" text, and an unknown code throws on the !!.
            if (fromStationCode!!.length > 0) {
                val fromStation = stationRepository!!.find(fromStationCode)
                fromStationLabel =
                    fromStation!!.getLabel() + " (" + fromStation.getCode() + ")"
            }

            if (toStationCode!!.length > 0) {
                val toStation = stationRepository!!.find(toStationCode)
                toStationLabel =
                    toStation!!.getLabel() + " (" + toStation.getCode() + ")"
            }

            setupShareButton()

            // destinationStation is wired as the origin button and hereStation as the destination
            // button, in line with FROM_INDEX and TO_INDEX.
            setupStationButton(R.id.destinationStation, fromStationLabel, FROM_INDEX)
            setupStationButton(R.id.hereStation, toStationLabel, TO_INDEX)

            setupSwapButton()

            // The adapter must exist before showRoute, since a retained non-empty path goes
            // straight to populateDirections.
            setupFragment()

            // Shows the retained summary and path as they are, without solving the route again.
            showRoute(routeSummary, routePath)
        } catch (ex: Exception) {
            ex.printStackTrace()
            finish()
        }
    }

    /**
     * Releases the banner's resources before the activity is destroyed.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }

        super.onDestroy()
    }

    /**
     * Every menu item, including the home-as-up arrow, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.getItemId()
        finish()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pauses the banner and saves the current state. The codes are parsed from the button texts,
     * and text that cannot be split is saved as "".
     */
    override fun onPause() {
        if (DebugFlags.INSTANCE.isEnabled) {
            Log.d(TAG, "onPause")
        }

        if (adView != null) {
            adView!!.pause()
        }

        // Index 1 of each split is taken as the station code, the same part that loadRoute
        // receives elsewhere.
        val toStationData: Array<String>? =
            RouteStation.split(this.getButtonText(R.id.hereStation))
        val fromStationData: Array<String>? =
            RouteStation.split(this.getButtonText(R.id.destinationStation))
        val fromStationCode =
            if ((fromStationData != null)) fromStationData[1] else ""
        val toStationCode =
            if ((toStationData != null)) toStationData[1] else ""

        mStateRetainer.put(KEY_FROM_STATION_CODE, fromStationCode)
        mStateRetainer.put(KEY_TO_STATION_CODE, toStationCode)
        mStateRetainer.put(KEY_PATH_SUMMARY, routeSummary)
        // A null path is saved as an empty list, so the retained value is never null.
        mStateRetainer.put(KEY_PATH_ROUTE, routePath ?: ArrayList<NamedItem>())

        super.onPause()
    }

    /**
     * Shows the banner and resumes its loading before the activity resumes.
     */
    override fun onResume() {
        if (adView != null) {
            adView!!.setVisibility(View.VISIBLE)
            adView!!.resume()
        }

        super.onResume()
    }
}
