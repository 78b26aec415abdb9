/*
 * Holds three fixed name lists for filtering: page and click event names, a wider set of built-in
 * event names, and internal parameter keys.
 */
package com.bytedance.applog.devtools;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class EventFilters {
    @NotNull
    public static final List<String> BAV2B_EVENTS = CollectionsKt.listOf(new String[]{"BAV2B_PAGE", "bav2b_page", "BAV2B_CLICK", "bav2b_click", "$BAV2B_PAGE_LEAVE", "$bav2b_page_leave"});
    @NotNull
    public static final List<String> DEFAULT_EVENTS = CollectionsKt.listOf(new String[]{"LAUNCH", "launch", "TERMINATE", "terminate", "$invoke", "$INVOKE", "BAV2B_PAGE", "bav2b_page", "BAV2B_CLICK", "bav2b_click", "$bav2b_page_leave", "$BAV2B_PAGE_LEAVE", "play_session", "PLAY_SESSION", "applog_trace", "APPLOG_TRACE", "$crash", "$CRASH", "__profile_set", "__PROFILE_SET", "__profile_set_once", "__PROFILE_SET_ONCE", "__profile_unset", "__PROFILE_UNSET", "__profile_increment", "__PROFILE_INCREMENT", "__profile_append", "__PROFILE_APPEND", "rangersapplog_trace", "RANGERSAPPLOG_TRACE"});
    @NotNull
    public static final List<String> INTERNAL_PARAMS = CollectionsKt.listOf(new String[]{"$inactive", "$inline", "$target_uuid_list", "$source_uuid", "$is_spider", "$source_id", "$is_first_time", "$geo_coordinate_system", "$screen_orientation", "$longitude", "$latitude", "$event_duration", "$page_duration", "$user_unique_id_type"});
}
