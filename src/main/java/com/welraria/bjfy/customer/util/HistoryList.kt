/*
 * Keeps a small most-recent-first history list that mirrors itself into MMKV as JSON under
 * storageName. The add, addAll, remove, removeAt, removeAll and clear calls change the ArrayList
 * base, directly or through insertItem, and then call persist, so the stored copy follows those
 * changes. A new instance starts empty and shows saved entries only after load is called.
 * insertItem puts new items at the front, optionally drops an equal older entry, and trims from
 * the end to stay at limit. Bulk, range and predicate edits are overridden to do nothing.
 */
package com.welraria.bjfy.customer.util

import android.annotation.SuppressLint
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.net.bean.History
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type
import java.util.function.Predicate
import java.util.function.UnaryOperator

/**
 * 历史地点list缓存类，最大容量为limit
 *
 * @param type list泛型Type
 * @param storageName mmkv的key
 * @param limit 缓存容量
 * @param isRemoveDuplicate list中是否根据 {@link Object#equals(Object)} 方法去重 true - 去重
 *
 */
class HistoryList<E>(val type: Type, val storageName: String, val limit: Int, val isRemoveDuplicate: Boolean) :
    ArrayList<E>(limit) {
    init {
        // Zero or negative limits are rejected at construction, and the factories below use 5.
        if (limit <= 0) {
            throw ArrayIndexOutOfBoundsException("limit can`t smaller than zero!")
        }
    }

    companion object {

        /**
         * Each factory uses its own MMKV key, a limit of 5 and duplicate removal. The TypeToken
         * keeps the element type for Gson when load runs.
         */
        fun planSearchHistory(): HistoryList<Address> {
            return HistoryList(
                object : TypeToken<List<Address?>?>() {}.type,
                "plan_search_history",
                5,
                true,
            )
        }

        fun addressSearchHistory(): HistoryList<Address> {
            return HistoryList(
                object : TypeToken<List<Address?>?>() {}.type,
                "address_search_history",
                5,
                true,
            )
        }

        fun planHistory(): HistoryList<History> {
            return HistoryList(
                object : TypeToken<List<History?>?>() {}.type,
                "plan_history",
                5,
                true,
            )
        }
    }

    /**
     * The store is opened when the list is constructed, so MMKV must already be initialized.
     */
    private val storage: MMKV = MMKV.defaultMMKV()

    override fun removeAt(index: Int): E {
        return super.removeAt(index).apply {
            persist()
        }
    }

    /**
     * The index is ignored, and the element still goes to the front through add(element).
     */
    override fun add(index: Int, element: E) {
        add(element)
    }

    /**
     * When the list would pass the limit, each element is pushed to the front in turn, so the last
     * `limit` elements end up in reverse order. Otherwise they are appended in the given order. The
     * result is the persist outcome.
     */
    override fun addAll(elements: Collection<E>): Boolean {
        if ((size + elements.size) > limit) {
            elements.forEach { insertItem(it) }
        } else {
            super.addAll(elements)
        }
        return persist()
    }

    fun baseSize() = super.size

    override val size: Int
        get() = baseSize()

    fun load() {
        val json = storage.decodeString(storageName)
        // Null or empty stored text leaves the current contents untouched. Otherwise the contents
        // are replaced wholesale by the saved list, which is not trimmed here.
        if (!json.isNullOrEmpty()) {
            super.clear()
            super.addAll(GsonUtils.fromJson<Collection<E>>(json, type))
        }
    }

    override fun add(element: E): Boolean {
        // Returns the persist result rather than whether the element was new.
        return insertItem(element).let {
            persist()
        }
    }

    override fun clear() {
        super.clear()
        persist()
    }

    override fun remove(element: E): Boolean {
        return super.remove(element).let {
            persist()
        }
    }

    @SuppressLint("NewApi")
    @Deprecated(
        "disabled",
        ReplaceWith("super.retainAll(elements)", "java.util.ArrayList"),
    )
    /**
     * Returns false and leaves both the list and storage unchanged.
     */
    override fun removeIf(filter: Predicate<in E>): Boolean {
        return false
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        return super.removeAll(elements).let {
            persist()
        }
    }

    @Deprecated(
        "disabled",
        ReplaceWith("super.retainAll(elements)", "java.util.ArrayList"),
    )
    override fun retainAll(elements: Collection<E>): Boolean {
        return false
    }

    private fun insertItem(history: E) {
        // With duplicate removal on, re-adding an existing entry moves it to the front: with limit
        // 5, adding C to [A,B,C,D,E] gives [C,A,B,D,E].
        if (isRemoveDuplicate && contains(history)) {
            super.remove(history)
        }
        if (size < limit) {
            super.add(0, history)
        } else if (size == limit) {
            removeLast()
            super.add(0, history)
        } else {
            // Over the limit, for example after loading a longer saved list, each recursive call
            // removes one entry from the end until the list is exactly full.
            removeLast()
            insertItem(history)
        }
    }

    override fun addAll(index: Int, elements: Collection<E>): Boolean {
        if ((size + elements.size) > limit) {
            elements.forEach { insertItem(it) }
        } else {
            super.addAll(elements)
        }
        return persist()
    }

    @Deprecated(
        "disabled",
        ReplaceWith("super.retainAll(elements)", "java.util.ArrayList"),
    )
    override fun removeRange(fromIndex: Int, toIndex: Int) {
    }

    @Deprecated(
        "disabled",
        ReplaceWith("super.retainAll(elements)", "java.util.ArrayList"),
    )
    override fun replaceAll(operator: UnaryOperator<E>) {
    }

    /**
     * An empty list is stored as an empty string, which load treats as nothing saved.
     */
    fun persist() = storage.encode(storageName, if (!isEmpty()) GsonUtils.toJson(this) else "")
}
