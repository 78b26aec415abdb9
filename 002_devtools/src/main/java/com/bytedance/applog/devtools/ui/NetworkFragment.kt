/*
 * Builds the network-request panel the same way as the log panel, but keeps the filters on
 * NetworkMonitor.getInstance(): each listener sets one of appIdFilter, urlFilter, methodFilter or
 * sortOrder and then calls refresh(). The networkList LiveData carries the results to a
 * NetworkListAdapter through a ListAdapterObserver. The companion maps translate menu labels into
 * request paths and HttpMethod values. This panel has no share button, and its keyword box uses
 * EditorActionIgnorer instead of FilterEditorListener.
 */
package com.bytedance.applog.devtools.ui

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.AppDebugState
import com.bytedance.applog.devtools.ClearListClickListener
import com.bytedance.applog.devtools.EditorActionIgnorer
import com.bytedance.applog.devtools.HttpMethod
import com.bytedance.applog.devtools.ListAdapterObserver
import com.bytedance.applog.devtools.NetworkListAdapter
import com.bytedance.applog.devtools.NetworkMonitor
import com.bytedance.applog.devtools.NetworkSearchTextWatcher
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.SortOrder
import com.bytedance.applog.devtools.SortOrderListener
import com.bytedance.applog.devtools.StringCallback
import com.bytedance.applog.devtools.ContentVisibilityController
import com.bytedance.applog.devtools.ui.component.DropMenu
import com.bytedance.applog.devtools.ui.component.MoreBtn
import com.bytedance.applog.devtools.ui.component.SortBtn

class NetworkFragment: FrameLayout {
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initViews();
    // This registers one shared observer forever on the selected app id, as the log panel does, so
    // both lists show the selected app only.
    AppDebugState.currentAppId.observeForever(AppIdObserver.instance)
  }

  fun initViews() {
    inflate(context, R.layout.fragment_network, this)
    val body = findViewById<LinearLayout>(R.id.body)
    // As in the log panel, this needs the body layout to have a LayoutTransition before CHANGING
    // can be enabled.
    body.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    keywordInput = findViewById(R.id.keyword)
    keywordInput.setOnEditorActionListener(EditorActionIgnorer.INSTANCE)
    keywordInput.addTextChangedListener(NetworkSearchTextWatcher())
    val moreBtn = findViewById<MoreBtn>(R.id.more_btn)
    val morePanel = findViewById<LinearLayout>(R.id.filter_more_panel)
    moreBtn.setListener(ContentVisibilityController(morePanel))
    findViewById<ImageView>(R.id.clear).setOnClickListener(ClearListClickListener)
    initFilters()
    contentList = findViewById(R.id.content)
    val adapter = NetworkListAdapter()
    contentList.adapter = adapter
    contentList.layoutManager = LinearLayoutManager(context)
    // networkList is observed forever like the log list, so the adapter receives every new value
    // regardless of the host's lifecycle.
    NetworkMonitor.getInstance().networkList.observeForever(ListAdapterObserver(adapter))
  }

  fun initFilters() {
    val type = findViewById<DropMenu>(R.id.type)
    // Labels keep insertion order, so the entry mapping to an empty path heads the menu.
    type.setItems(pathValues.keys.toList())
    type.setOnSelectListener(PathSelectListener())
    val method = findViewById<DropMenu>(R.id.method)
    method.setItems(methodValues.keys.toList())
    method.setOnSelectListener(MethodSelectListener())
    val sort = findViewById<SortBtn>(R.id.sort)
    sort.applySortOrder(SortOrder.DESC)
    sort.setListener(SortListener())
  }

  lateinit var keywordInput: EditText
  lateinit var contentList: RecyclerView

  class AppIdObserver : Observer<String> {
    override fun onChanged(value: String) {
      NetworkMonitor.getInstance().let {
        it.appIdFilter = value
        it.refresh()
      }
    }

    companion object {
      val instance = AppIdObserver()
    }
  }

  class PathSelectListener : StringCallback {
    override fun accept(item: String) {
      NetworkMonitor.getInstance().let {
        // An unknown label falls back to an empty string, the same value the first entry maps to,
        // so both give the same urlFilter.
        it.urlFilter = pathValues[item] ?: ""
        it.refresh()
      }
    }
  }

  class MethodSelectListener : StringCallback {
    override fun accept(item: String) {
      NetworkMonitor.getInstance().let {
        // An unknown label falls back to HttpMethod.ALL, matching the first entry; "GET" sets
        // HttpMethod.GET.
        it.methodFilter = methodValues[item] ?: HttpMethod.ALL
        it.refresh()
      }
    }
  }

  class SortListener : SortOrderListener {
    override fun onSortChanged(direction: SortOrder) {
      NetworkMonitor.getInstance().let {
        it.sortOrder = direction
        it.refresh()
      }
    }
  }

  companion object {
    // Menu labels mapped to the request paths used for filtering
    @JvmField
    val pathValues = mutableMapOf(
        "接口不限" to "",
        "上报事件接口" to "/service/2/app_log/",
        "服务配置接口" to "/service/2/log_settings/",
        "设备注册接口" to "/service/2/device_register/",
        "APP激活接口" to "/service/2/app_alert_check/",
        "AB实验接口" to "/service/2/abtest_config/",
        "深度链接接口" to "/service/2/alink_data",
        "延迟深度链接接口" to "/service/2/attribution_data",
        "用户属性接口" to "/service/2/profile/"
    )

    @JvmField
    val methodValues = mutableMapOf(
        "方式不限" to HttpMethod.ALL,
        "POST" to HttpMethod.POST,
        "GET" to HttpMethod.GET
    )
  }
}
