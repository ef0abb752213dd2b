package app.im.ui.activity

import android.view.View
import android.widget.GridView
import android.widget.TextView
import app.im.IdRes2

// The views of activity_emoticon_manager that EmoticonManagerActivity reads by their ids (in place
// of the Kotlin Android Extensions accessors it was written for).

internal val EmoticonManagerActivity.back: View get() = findViewById<View>(IdRes2.back)!!
internal val EmoticonManagerActivity.manager: TextView get() = findViewById<TextView>(IdRes2.manager)!!
internal val EmoticonManagerActivity.delete: TextView get() = findViewById<TextView>(IdRes2.delete)!!
internal val EmoticonManagerActivity.view: View get() = findViewById<View>(IdRes2.view)!!
internal val EmoticonManagerActivity.num: TextView get() = findViewById<TextView>(IdRes2.num)!!
internal val EmoticonManagerActivity.list: GridView get() = findViewById<GridView>(IdRes2.list)!!
