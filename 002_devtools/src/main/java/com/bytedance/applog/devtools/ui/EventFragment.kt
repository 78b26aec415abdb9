/*
 * Builds a debugging screen that lists logged events, with a search box, filter menus, a sort
 * button, clear and pull buttons, and a RecyclerView. Each filter or sort listener writes one
 * value into the shared store returned by AppState.provider.getInstance() and then calls
 * refreshEvents. The store's filteredEvents stream feeds the list adapter through AdapterObserver,
 * and its eventTypes stream replaces the type menu's items. In init, initViews runs before the
 * appId subscription, so every lateinit view is assigned before any observer is registered.
 */
package com.bytedance.applog.devtools.ui

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.AdapterObserver
import com.bytedance.applog.devtools.AppDebugState
import com.bytedance.applog.devtools.AppState
import com.bytedance.applog.devtools.ClearClickListener
import com.bytedance.applog.devtools.EventListAdapter
import com.bytedance.applog.devtools.EventListObserver
import com.bytedance.applog.devtools.HeaderVisibilityController
import com.bytedance.applog.devtools.MetaConfigLongClickListener
import com.bytedance.applog.devtools.PullClickListener
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.SearchEditorListener
import com.bytedance.applog.devtools.SearchMode
import com.bytedance.applog.devtools.SearchTextWatcher
import com.bytedance.applog.devtools.SortOrder
import com.bytedance.applog.devtools.SortOrderListener
import com.bytedance.applog.devtools.StringCallback
import com.bytedance.applog.devtools.ui.component.DropMenu
import com.bytedance.applog.devtools.ui.component.IconTextView
import com.bytedance.applog.devtools.ui.component.MoreBtn
import com.bytedance.applog.devtools.ui.component.SortBtn
import org.json.JSONArray

@SuppressLint("NotifyDataSetChanged")
class EventFragment(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * These lateinit views are assigned only in initViews, so reading one before initViews has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var keywordView: EditText
    lateinit var contentView: RecyclerView
    /**
     * The count views are public fields, and this class only assigns them, so anything that shows
     * counts writes to them from outside.
     */
    lateinit var totalNumView: IconTextView
    lateinit var warningNumView: IconTextView
    lateinit var successNumView: IconTextView
    lateinit var dbNumView: IconTextView
    // The event stream of the current app, which eventListObserver is added to
    private var traceList: LiveData<JSONArray>? = null
    /**
     * One observer instance is kept for the whole life of the view, because removeObserver needs
     * the same reference that was added to the previous app's stream.
     */
    private val eventListObserver = EventListObserver(this)

    companion object {
        // 搜索类型
        @JvmField
        val searchScopeMap: MutableMap<String, SearchMode> = mutableMapOf(
                "模糊搜索" to SearchMode.ALL,
                "事件名搜索" to SearchMode.NAME,
        )

        // 事件分类
        @JvmField
        val typeMap: MutableMap<String, String> = mutableMapOf(
                "全部类型" to "",
                "自定义事件" to "EVENT_V3_0",
                "预置事件" to "EVENT_V3_1",
                "全埋点事件" to "EVENT_V3_2",
                "应用启动" to "LAUNCH",
                "应用退出" to "TERMINATE",
                "用户属性" to "PROFILE",
                "内部监控" to "TRACE",
        )

        // 上报状态
        @JvmField
        val localStatusMap: MutableMap<String, Int> = mutableMapOf(
                "全部上报状态" to -1,
                "已创建" to 0,
                "已采集" to 1,
                "已缓存" to 2,
                "上报成功" to 4,
                "上报失败" to 5,
        )

        // 录入状态
        @JvmField
        val remoteStatusMap: MutableMap<String, Int> = mutableMapOf(
                "全部录入状态" to -1,
                "已禁用" to 0,
                "正常上报" to 1,
                "未验收" to 2,
                "已删除" to 4,
        )
    }

    fun initViews() {
        // inflate attaches the layout to this FrameLayout, so the findViewById calls below search
        // inside it.
        inflate(context, R.layout.fragment_event, this)

        val body = findViewById<LinearLayout>(R.id.body)
        // Enabling CHANGING makes size changes of the body's children animate, not only views
        // being added or removed.
        body.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        val keyword = findViewById<EditText>(R.id.keyword).also {
            keywordView = it
        }
        // The editor-action listener is one shared instance, while each view gets its own text
        // watcher.
        keyword.setOnEditorActionListener(SearchEditorListener.INSTANCE)
        keyword.addTextChangedListener(SearchTextWatcher())

        val moreBtn = findViewById<MoreBtn>(R.id.more_btn)
        val filterMore = findViewById<LinearLayout>(R.id.filter_more_panel)
        moreBtn.setListener(HeaderVisibilityController(filterMore))


        val clear = findViewById<ImageView>(R.id.clear)
        clear.setOnClickListener(ClearClickListener)

        val pull = findViewById<ImageView>(R.id.pull)
        // The click and long-click listeners both receive this view so they can act on it.
        pull.setOnClickListener(PullClickListener(this))
        pull.setOnLongClickListener(MetaConfigLongClickListener(this))

        initDropMenus()
        totalNumView = findViewById(R.id.event_total_num)
        successNumView = findViewById(R.id.event_success_num)
        dbNumView = findViewById(R.id.event_db_num)
        warningNumView = findViewById(R.id.event_warning_num)

        val content = findViewById<RecyclerView>(R.id.content).also {
            contentView = it
        }
        val adapter = EventListAdapter()
        content.adapter = adapter
        content.layoutManager = LinearLayoutManager(context)
        // observeForever is not tied to any lifecycle, so the adapter keeps receiving updates for
        // as long as the store holds this observer.
        AppState.provider.getInstance().filteredEvents.observeForever(AdapterObserver(this, adapter))
    }

    fun initDropMenus() {
        val searchScope = findViewById<DropMenu>(R.id.search_scope)
        searchScope.setItems(searchScopeMap.keys.toList())
        searchScope.setOnSelectListener(OnSearchScopeSelectListener())


        val type = findViewById<DropMenu>(R.id.type)
        type.setItems(typeMap.keys.toList())
        type.setOnSelectListener(OnTypeSelectListener())
        // Once eventTypes emits, its list replaces the typeMap labels, so later selections may be
        // labels that typeMap does not contain.
        AppState.provider.getInstance().eventTypes.observeForever(TypeMenuObserver(type))

        val sortBtn = findViewById<SortBtn>(R.id.sort)
        // This sets only the button's shown state to DESC and does not write sortOrder into the
        // store.
        sortBtn.applySortOrder(SortOrder.DESC)
        sortBtn.setListener(OnSortDirectionSelectListener())


        val localStatus = findViewById<DropMenu>(R.id.filter_local_status)
        localStatus.setItems(localStatusMap.keys.toList())
        localStatus.setOnSelectListener(OnLocalStatusSelectListener())
        val remoteStatus = findViewById<DropMenu>(R.id.filter_remote_status)
        remoteStatus.setItems(remoteStatusMap.keys.toList())
        remoteStatus.setOnSelectListener(OnRemoteStatusSelectListener())
    }


    init {
        initViews()
        // Each appId change first points the current store at that app and refreshes, then
        // subscribes to that app's event stream; the store must carry the new appId before events
        // arrive. The list's observer leaves the earlier app's stream, so only one stream reaches it.
        AppDebugState.currentAppId.observeForever { appId ->
            AppState.provider.getInstance().let {
                it.appIdFilter = appId
                it.refreshEvents()
            }
            // On the first appId emission traceList is still null, so the safe call skips the
            // removal.
            traceList?.removeObserver(eventListObserver)
            traceList = AppDebugState.getInstance(appId).traceList.also { it.observeForever(eventListObserver) }
        }
    }


    /**
     * Replaces the drop menu's items with every list that eventTypes emits.
     */
    class TypeMenuObserver(val menu: DropMenu) : Observer<List<String>> {
        override fun onChanged(options: List<String>) {
            menu.setItems(options)
        }
    }

    class OnSortDirectionSelectListener : SortOrderListener {
        override fun onSortChanged(direction: SortOrder) {
            AppState.provider.getInstance().let {
                it.sortOrder = direction
                it.refreshEvents()
            }
        }
    }

    class OnSearchScopeSelectListener : StringCallback {
        override fun accept(item: String) {
            AppState.provider.getInstance().let {
                // A label missing from searchScopeMap selects SearchMode.ALL.
                it.typeFilter = searchScopeMap[item] ?: SearchMode.ALL
                it.refreshEvents()
            }
        }
    }

    class OnTypeSelectListener : StringCallback {
        override fun accept(item: String) {
            // Labels not in typeMap, such as options pushed through typeOptions, are the event type
            // itself.
            val type = typeMap[item] ?: item
            AppState.provider.getInstance().let {
                it.eventNameFilter = type
                it.refreshEvents()
            }
        }
    }

    class OnLocalStatusSelectListener : StringCallback {
        override fun accept(item: String) {
            AppState.provider.getInstance().let {
                // For example, the first label maps to -1, and any label not in localStatusMap
                // gives -1 as well.
                it.statusFilter = localStatusMap[item] ?: -1
                it.refreshEvents()
            }
        }
    }

    class OnRemoteStatusSelectListener : StringCallback {
        override fun accept(item: String) {
            AppState.provider.getInstance().let {
                // Same lookup as the local status listener: the first label or any unknown label
                // gives -1.
                it.codeFilter = remoteStatusMap[item] ?: -1
                it.refreshEvents()
            }
        }
    }
}
