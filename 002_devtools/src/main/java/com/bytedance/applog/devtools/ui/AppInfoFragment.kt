/*
 * Shows debugging data for whichever app id is selected in AppDebugState. Every change of
 * currentAppId clears the body and rebuilds it: a card of identifier rows, then four config cards,
 * each bound to one LiveData of that app's state and paired with an observer that is given this
 * view along with the card. The public helpers below turn a JSONObject or JSON value into card
 * content as switch rows, text rows, JSON sections or a placeholder. initViews runs once from
 * init, so the layout exists before any observer can fire.
 */
package com.bytedance.applog.devtools.ui

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bytedance.applog.devtools.AppDebugState
import com.bytedance.applog.devtools.AppInfoCardObserver
import com.bytedance.applog.devtools.AppInfoFooterObserver
import com.bytedance.applog.devtools.AppInfoHeaderObserver
import com.bytedance.applog.devtools.AppInfoListObserver
import com.bytedance.applog.devtools.ClassPresence
import com.bytedance.applog.devtools.ConfigCardView
import com.bytedance.applog.devtools.CountdownObserver
import com.bytedance.applog.devtools.DividerView
import com.bytedance.applog.devtools.ObjectTextProvider
import com.bytedance.applog.devtools.PlaceholderView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.SettingItemView
import com.bytedance.applog.devtools.SetTextObserver
import com.bytedance.applog.devtools.TextInfoView
import com.bytedance.applog.devtools.ui.component.JsonView
import org.json.JSONArray
import org.json.JSONObject

class AppInfoFragment(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Set only in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var bodyLayout: LinearLayout
    /**
     * 12dp converted to pixels for the current density, e.g. 24f at density 2.0; addJsonSection
     * truncates it with toInt. It is declared above init, so it is ready before initViews runs.
     */
    val verticalPadding =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)

    init {
        initViews()
    }

    fun initViews() {
        inflate(context, R.layout.fragment_base_info, this)
        bodyLayout = this.findViewById(R.id.body)
        // layoutTransition is a platform type, so this line needs the inflated body to already
        // carry a LayoutTransition or it throws.
        bodyLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        // Rebuild all sections whenever the selected app id changes
        AppDebugState.currentAppId.observeForever { appId ->
            bodyLayout.removeAllViews()
            // Each identifier row below is bound to its own field of the per-app state; the card
            // is rebuilt from scratch for every app id.
            val basicInfoCard = ConfigCardView(context, "基本信息")
            val iidView = TextInfoView(
                context,
                "IID"
            )
            basicInfoCard.addView(iidView)
            iidView.bindLiveData(
                AppDebugState.getInstance(appId).installId,
                SetTextObserver(iidView)
            )
            val uuidItemView = TextInfoView(
                context,
                "UUID"
            )
            basicInfoCard.addView(uuidItemView)
            uuidItemView.bindLiveData(
                AppDebugState.getInstance(appId).buildInfo,
                SetTextObserver(uuidItemView)
            )
            val didView = TextInfoView(
                context,
                "DID"
            )
            basicInfoCard.addView(didView)
            didView.bindLiveData(
                AppDebugState.getInstance(appId).did,
                SetTextObserver(didView)
            )
            val ssidView = TextInfoView(
                context,
                "SSID"
            )
            basicInfoCard.addView(ssidView)
            ssidView.bindLiveData(
                AppDebugState.getInstance(appId).ssid,
                SetTextObserver(ssidView)
            )
            val bdDidView = TextInfoView(
                context,
                "BD_DID"
            )
            basicInfoCard.addView(bdDidView)
            bdDidView.bindLiveData(
                AppDebugState.getInstance(appId).bdDid,
                SetTextObserver(bdDidView)
            )
            // Unlike the other rows, this one reads headerLiveData through CountdownObserver
            // instead of SetTextObserver.
            val countdownTextView = TextInfoView(
                context,
                "与服务端时间差"
            )
            basicInfoCard.addView(countdownTextView)
            countdownTextView.bindLiveData(
                AppDebugState.getInstance(appId).headerLiveData,
                CountdownObserver(countdownTextView)
            )

            // Only this card is expanded explicitly; the config cards keep whatever state
            // ConfigCardView starts with.
            basicInfoCard.expand()
            bodyLayout.addView(basicInfoCard)
            bodyLayout.addView(DividerView(bodyLayout.context, 1))

            val initConfigCard = ConfigCardView(context, "初始化配置")
            initConfigCard.bindLiveData(
                AppDebugState.getInstance(appId).paramsLiveData,
                AppInfoCardObserver(this, initConfigCard)
            )
            bodyLayout.addView(initConfigCard)

            val serverConfigCard = ConfigCardView(context, "服务端配置")
            // Dividers go in before each later card and once more after the last, so each card has
            // a separator above it and the list ends with one.
            bodyLayout.addView(DividerView(bodyLayout.context, 1))
            serverConfigCard.bindLiveData(
                AppDebugState.getInstance(appId).deviceInfo,
                AppInfoListObserver(this, serverConfigCard)
            )
            bodyLayout.addView(serverConfigCard)


            val commonParamsCard = ConfigCardView(context, "公共参数配置")
            bodyLayout.addView(DividerView(bodyLayout.context, 1))
            commonParamsCard.bindLiveData(
                AppDebugState.getInstance(appId).profileLiveData,
                AppInfoHeaderObserver(this, commonParamsCard)
            )
            bodyLayout.addView(commonParamsCard)

            val abConfigCard = ConfigCardView(context, "AB实验配置")
            bodyLayout.addView(DividerView(bodyLayout.context, 1))
            abConfigCard.bindLiveData(
                AppDebugState.getInstance(appId).userInfo,
                AppInfoFooterObserver(this, abConfigCard)
            )
            bodyLayout.addView(abConfigCard)

            bodyLayout.addView(DividerView(bodyLayout.context, 1))
        }
    }
    /**
     * A missing key or null object gives "", and JSONObject.NULL prints as "null"; for {"a":5} and
     * key "a" the row shows "5".
     */
    fun bindText(obj: JSONObject?, key: String, item: SettingItemView) {
        val value = obj?.opt(key) ?: ""
        item.setText(value.toString())
    }
    /**
     * A null or empty object yields one PlaceholderView. Otherwise one section is added per key,
     * in the object's key order, and the value decides the row type. For
     * {"debug":true,"channel":"x"} that is a switch row followed by a text row.
     */
    fun populateItems(card: ConfigCardView, obj: JSONObject?) {
        card.showEmptyState()
        if (obj == null || obj.length() == 0) {
            card.addView(PlaceholderView(context))
        } else {
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                val value = obj.opt(key)
                val item = card.addSection(key)
                if (value is Boolean) {
                    bindSwitchItem(obj, key, item)
                } else {
                    bindText(obj, key, item)
                }
            }
        }
    }
    /**
     * Same logic as populateItems, key by key.
     */
    fun populateItemsPlain(card: ConfigCardView, obj: JSONObject?) {
        card.showEmptyState()
        if (obj == null || obj.length() == 0) {
            card.addView(PlaceholderView(context))
        } else {
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                val value = obj.opt(key)
                val item = card.addSection(key)
                if (value is Boolean) {
                    bindSwitchItem(obj, key, item)
                } else {
                    bindText(obj, key, item)
                }
            }
        }
    }
    /**
     * Extends populateItems with two things: keys listed in ClassPresence.privacyKeys get a tip,
     * and nested objects or non-empty arrays are shown as JSON instead of text.
     */
    fun fillConfigItems(card: ConfigCardView, obj: JSONObject?) {
        card.showEmptyState()
        if (obj == null || obj.length() == 0) {
            card.addView(PlaceholderView(context))
        } else {
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                val value = obj.opt(key)
                val section = card.addSection(key)
                if (ClassPresence.privacyKeys.contains(key)) {
                    section.setTip("敏感参数")
                }
                when (value) {
                    is Boolean -> {
                        bindSwitchItem(obj, key, section)
                    }
                    is JSONObject -> {
                        section.setJson(value)
                    }
                    is JSONArray -> {
                        // An empty array falls back to bindText, which shows its toString form
                        // "[]".
                        if (value.length() > 0) {
                            section.setJson(value)
                        } else {
                            bindText(obj, key, section)
                        }
                    }
                    else -> {
                        // Strings, numbers and JSONObject.NULL all end up here as plain text.
                        bindText(obj, key, section)
                    }
                }
            }
        }
    }
    /**
     * Only a non-empty JSONObject or JSONArray gets a JsonView; null, empty containers and any
     * other type show the placeholder.
     */
    fun addJsonSection(card: ConfigCardView, obj: Any?) {
        card.showEmptyState()
        if (obj != null && ((obj is JSONObject && obj.length() > 0) || (obj is JSONArray && obj.length() > 0))) {
            val section = JsonView(context, null)
            section.display(obj, false, true)
            section.setPaddingVertical(verticalPadding.toInt())
            section.setJsonBackground(R.drawable.info_item_bg)
            card.addView(section)
            // The provider wraps the same object that is displayed, so the card's listener works
            // on that data.
            card.setListener(ObjectTextProvider(obj));
        } else {
            card.addView(PlaceholderView(context))
        }
    }

    /**
     * Switches the row from its value text to the check layout; onText and offText default to the
     * enabled and disabled labels.
     */
    fun bindSwitchItem(
        obj: JSONObject?,
        key: String,
        item: SettingItemView,
        onText: String = "已开启",
        offText: String = "已关闭"
    ) {
        // A null object or missing key counts as off, because optBoolean falls back to false.
        val checked = obj != null && obj.optBoolean(key, false)
        val status = if (checked) onText else offText
        item.checkLayout.visibility = View.VISIBLE
        item.valueView.visibility = View.GONE
        // Green for on, red for off; the icon and label follow the same flag.
        item.checkText.setTextColor(Color.parseColor(if (checked) "#00B42A" else "#F53F3F"))
        item.checkText.text = status
        item.checkIcon.setImageResource(if (checked) R.drawable.checked_icon else R.drawable.unchecked_icon)
        // Keeps the item's flag in line with what is drawn, so later reads of isChecked match the
        // display.
        item.isChecked = checked
    }
}
