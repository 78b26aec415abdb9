/*
 * Builds the log panel of the debug tools as a FrameLayout, wiring the keyword box, the more-panel
 * toggle, the clear and share buttons, and the module, level and sort controls. Each control's
 * listener writes one field of the LogFilter instance from LogFilter.providerInstance and then
 * calls applyFilters(). The selected app id reaches the same filter through AppIdObserver. Results
 * return through the filteredLogs LiveData, which a LogAdapterObserver feeds into the
 * RecyclerView's LogAdapter.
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
import com.bytedance.applog.devtools.ClearLogClickListener
import com.bytedance.applog.devtools.FilterEditorListener
import com.bytedance.applog.devtools.FooterVisibilityController
import com.bytedance.applog.devtools.LogAdapter
import com.bytedance.applog.devtools.LogAdapterObserver
import com.bytedance.applog.devtools.LogFilter
import com.bytedance.applog.devtools.LogSearchTextWatcher
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.ShareLogClickListener
import com.bytedance.applog.devtools.SortOrder
import com.bytedance.applog.devtools.SortOrderListener
import com.bytedance.applog.devtools.StringCallback
import com.bytedance.applog.devtools.ui.component.DropMenu
import com.bytedance.applog.devtools.ui.component.MoreBtn
import com.bytedance.applog.devtools.ui.component.SortBtn

class LogFragment: FrameLayout {
  /**
   * Views are built before the app id observer is registered. observeForever ties it to no
   * lifecycle owner and must run on the main thread, and LiveData hands any value it already holds
   * to a new observer.
   */
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initViews();
    AppDebugState.currentAppId.observeForever(AppIdObserver.instance)
  }

  fun initViews() {
    inflate(context, R.layout.fragment_log, this)
    val body = findViewById<LinearLayout>(R.id.body)
    // This relies on the body layout having a LayoutTransition; enabling CHANGING also animates
    // size changes of its children.
    body.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    keywordInput = findViewById(R.id.keyword)
    keywordInput.setOnEditorActionListener(FilterEditorListener.INSTANCE)
    keywordInput.addTextChangedListener(LogSearchTextWatcher())
    val moreBtn = findViewById<MoreBtn>(R.id.more_btn)
    val morePanel = findViewById<LinearLayout>(R.id.filter_more_panel)
    moreBtn.setListener(FooterVisibilityController(morePanel))
    findViewById<ImageView>(R.id.clear).setOnClickListener(ClearLogClickListener)
    findViewById<ImageView>(R.id.share).setOnClickListener(ShareLogClickListener(this))
    initFilters()
    contentList = findViewById(R.id.content)
    val adapter = LogAdapter()
    contentList.adapter = adapter
    contentList.layoutManager = LinearLayoutManager(context)
    // filteredLogs is observed forever, so the adapter keeps receiving filter results whatever the
    // host's lifecycle.
    LogFilter.providerInstance.getInstance().filteredLogs.observeForever(LogAdapterObserver(adapter))
  }

  fun initFilters() {
    val module = findViewById<DropMenu>(R.id.module)
    // mutableMapOf keeps insertion order and keys.toList() copies the labels, so the menu lists
    // them as declared, with the entry mapped to 0 last.
    module.setItems(moduleIds.keys.toList())
    module.setOnSelectListener(ModuleSelectListener())
    val level = findViewById<DropMenu>(R.id.level)
    level.setItems(levelValues.keys.toList())
    level.setOnSelectListener(LevelSelectListener())
    val sort = findViewById<SortBtn>(R.id.sort)
    sort.applySortOrder(SortOrder.DESC)
    sort.setListener(SortListener())
  }

  lateinit var keywordInput: EditText
  lateinit var contentList: RecyclerView

  class AppIdObserver : Observer<String> {
    /**
     * Setting the app id filter alone does not redraw; refresh must follow each assignment.
     */
    override fun onChanged(value: String) {
      LogFilter.providerInstance.getInstance().let {
        it.appIdFilter = value
        it.applyFilters()
      }
    }

    companion object {
      val instance = AppIdObserver()
    }
  }

  class ModuleSelectListener : StringCallback {
    override fun accept(item: String) {
      LogFilter.providerInstance.getInstance().let {
        // A label missing from moduleIds falls back to -1, the same value as the first entry; for
        // example, "ALink" sets categoryFilter to 3.
        it.categoryFilter = moduleIds[item] ?: -1
        it.applyFilters()
      }
    }
  }

  class LevelSelectListener : StringCallback {
    override fun accept(item: String) {
      LogFilter.providerInstance.getInstance().let {
        // This uses the same -1 fallback as the first levelValues entry; "INFO" sets minLevel to
        // 2.
        it.minLevel = levelValues[item] ?: -1
        it.applyFilters()
      }
    }
  }

  class SortListener : SortOrderListener {
    override fun onSortChanged(direction: SortOrder) {
      LogFilter.providerInstance.getInstance().let {
        it.sortOrder = direction
        it.applyFilters()
      }
    }
  }

  companion object {
    // Menu labels mapped to the module ids used for filtering
    @JvmField
    val moduleIds = mutableMapOf(
        "模块不限" to -1,
        "设备注册" to 1,
        "AB实验" to 2,
        "ALink" to 3,
        "埋点" to 4,
        "数据库" to 5,
        "埋点验证" to 6,
        "视图曝光" to 7,
        "内部监控" to 8,
        "用户属性" to 9,
        "圈选" to 10,
        "网络请求" to 11,
        "其他" to 0
    )

    /**
     * Levels run from 0 for VERBOSE to 5 for ASSERT. Because the maps are mutable fields, edits
     * made before initFilters change the menus, while later edits change only what a label
     * resolves to.
     */
    @JvmField
    val levelValues = mutableMapOf(
        "Level不限" to -1,
        "VERBOSE" to 0,
        "DEBUG" to 1,
        "INFO" to 2,
        "WARNING" to 3,
        "ERROR" to 4,
        "ASSERT" to 5
    )
  }
}
