/*
 * Shows one catalog item's SVG asset in a WebView. The item number comes in through the arguments
 * bundle set by newInstance and is looked up in ItemCatalog in onCreate. onCreateView reads the
 * asset as text and loads it with JavaScript and zoom enabled. A JavaScript bridge is exposed to
 * the page, and a client refuses every navigation away from the loaded image.
 */
package app.model

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mivalix.trainsity.kualalumpur.R
import app.data.ItemCatalog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class SvgFragment : Fragment() {

    private var item: ItemCatalog.Item? = null
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (requireArguments().containsKey(ARG_ITEM_KEY)) {
            // The integer argument is turned into a string key. A missing argument or an absent
            // map entry leaves item null.
            item = ItemCatalog.itemMap[requireArguments().getInt(ARG_ITEM_KEY).toString()]
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_svg_page, container, false)

        // With no item, the layout is returned without setting up the WebView.
        if (item == null) {
            return rootView
        }

        val webView: WebView = rootView.findViewById(R.id.webView)
        this.webView = webView

        webView.settings.javaScriptEnabled = true
        // Scripts in the loaded page reach this bridge under the name "Android"; it works only
        // because JavaScript is enabled just above.
        webView.addJavascriptInterface(JavascriptBridge(requireActivity()), "Android")
        webView.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.cypress))
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = true

        webView.webViewClient = LinkBlockingClient()

        val svgData: String? = readAssetText(item!!.fileName)
        if (svgData != null) {
            // With the assets base URL, relative references inside the SVG resolve against the
            // app's assets. If the read fails, the WebView stays empty.
            webView.loadDataWithBaseURL(
                    "file:///android_asset/",
                    svgData,
                    "image/svg+xml",
                    "utf-8",
                "null")
        }

        return rootView
    }

    private fun readAssetText(key: String): String? {
        try {
            // use closes the reader even though the block returns early.
            BufferedReader(InputStreamReader(requireActivity().assets.open(key)), 8192).use {
                    reader -> return reader.readText()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    // Keeps the WebView on the loaded SVG by refusing every navigation.
    private class LinkBlockingClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest): Boolean {
            // Returning true stops the WebView from loading any requested URL.
            return true
        }
    }

    companion object {

        private val TAG: String = SvgFragment::class.java.simpleName

        val ARG_ITEM_KEY: String = "item_id"

        /**
         * Counted once, when the companion object is first initialized.
         */
        val itemCount = ItemCatalog.items.size

        /**
         * Puts num in the arguments under ARG_ITEM_KEY, where onCreate looks for it.
         */
        fun newInstance(num: Int): SvgFragment {
            return SvgFragment().apply {
                arguments = Bundle().apply { putInt(ARG_ITEM_KEY, num) }
            }
        }
    }
}
