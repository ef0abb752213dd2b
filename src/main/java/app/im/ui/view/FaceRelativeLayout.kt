/*
 * Runs the chat input bar: an input field with toolbar icons, a paged picker for emoji, faces and
 * emoticons, an add-more operations panel, a voice panel, a topic list and an optional menu mode.
 * onFinishInflate calls onCreate, which looks up the child views and builds the first emoji pages.
 * The picker is always rebuilt in three steps: fill pageViews (initViewPager with arguments, or
 * initData), build the page dots with initPoint, then attach the adapter with initViewPager().
 * Each step reads what the step before it stored. Taps on emoji grid pages return to onItemClick,
 * which edits the input text at the cursor. refreshInputBar reads a bit mask to hide, disable or
 * restore the input controls.
 */
package app.im.ui.view

import app.im.ActionConstants
import app.im.R
import ak.im.sdk.manager.EmoticonManager
import app.im.ui.activity.EmoticonComparator
import ak.rxjava.AKTopicObserver
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONArray
import io.reactivex.Observable
import kotlinx.android.extensions.LayoutContainer
import ak.im.module.AKTopic
import ak.im.module.ChatEmoji
import ak.im.module.Emoticon
import app.im.utils.FaceConversionUtil
import app.im.utils.Logger
import app.im.utils.FileUtils as FileUtil
import app.im.utils.EventBusHelper
import app.im.utils.DimenUtils
import app.im.utils.ScreenUtils
import app.im.utils.StringUtils
import ak.extension.ViewUtils
import ak.event.EmoticonSelectedEvent
import ak.im.modules.mimotalk.MimoTalkConfig

/**
 * Acts as its own click listener for the emoji and plus buttons and the input field. It is also
 * the item-click listener of every grid built by initViewPager(emojis, colnums, isAsimEmoji). The
 * emoticon pages built by initData use separate listeners instead.
 */
class FaceRelativeLayout : RelativeLayout, AdapterView.OnItemClickListener, View.OnClickListener, LayoutContainer {

    private var plusTBar: ImageView? = null
    private var emojiTbar: ImageView? = null
    private var pickImageTBar: ImageView? = null
    private var shotPictureTBar: ImageView? = null
    private var shotVideoTBar: ImageView? = null
    private var pickFileTBar: ImageView? = null
    private var burnTBar: ImageView? = null
    private var noshotTBar: ImageView? = null
    private var mTopicView: RecyclerView? = null
    private var voiceView: View? = null
    private var mSendLayout: View? = null
    var mSendBtn: Button? = null
    private var mSendBtnPlusLayout: RelativeLayout? = null
    private var mModeHintTextView: TextView? = null
    private var mChatUtilToolBar: View? = null
    private var mTopicAdapter: TopicAdapter? = null
    private var mTopicClickListener: View.OnClickListener? = null

    var mMenu: JSONArray? = null
    var mMenuView: ImageView? = null

    private var mAudioView: ImageView? = null

    /**
     * Each satellite setter attaches the listener straight to the view with the matching id. The
     * lookup is forced non-null, so the layout must contain that view or the setter throws.
     */
    var satelliteSignalListener: View.OnClickListener? = null
        set(value) {
            findViewById<ImageView>(R.id.mIVSignal)!!.setOnClickListener(value)
        }

    var satelliteInfoListener: View.OnClickListener? = null
        set(value) {
            findViewById<ImageView>(R.id.mIVInfo)!!.setOnClickListener(value)
        }

    var satelliteSendListener: View.OnClickListener? = null
        set(value) {
            findViewById<ImageView>(R.id.mIVSend)!!.setOnClickListener(value)
        }

    var satelliteAutoSendListener: View.OnClickListener? = null
        set(value) {
            findViewById<ImageView>(R.id.mIVAutoSend)!!.setOnClickListener(value)
        }

    private var activity: Activity? = null
    private var mFaceViewPager: ViewPager? = null
    private var mMenuDivider: View? = null
    /**
     * pageViews holds the picker pages. Each picker build replaces it, and initPoint and
     * initViewPager() read whatever it holds at that moment.
     */
    private var pageViews: ArrayList<View>? = null
    private var mPageChangeListener: ViewPager.OnPageChangeListener? = null

    private var mPointLayout: LinearLayout? = null
    private var pointViews: ArrayList<ImageView>? = null
    /**
     * Pages of emoji rows. checkEmojis can refill this from the pager tag when it is empty.
     */
    var emojis: List<List<ChatEmoji>>? = null
    var asim_emojis: List<List<ChatEmoji>>? = null

    private var faceLayout: View? = null
    private var mOpView: View? = null

    var mInputEditText: ChatTextInputET? = null
    /**
     * For emoji pages, index i here is the adapter of pageViews[i]. onItemClick looks an adapter
     * up by current, so the two lists must stay aligned.
     */
    private var faceAdapters: MutableList<FaceAdapter>? = null
    /**
     * Index of the shown picker page. initViewPager() resets it to 0, and onItemClick uses it to
     * pick the adapter of the tapped grid, so it must follow the visible page.
     */
    var current = 0
    private var emojiView: ImageButton? = null
    private var akEmotionView: ImageButton? = null

    /**
     * With 0, onItemClick inserts the emoji's character as plain text; with 1, it inserts the span
     * built by FaceConversionUtil.addFace. The value is set from isAsimEmoji in
     * initViewPager(emojis, colnums, isAsimEmoji).
     */
    private var emojiStyle: Int = 0
    /**
     * Set in initView to the child with id FaceRelativeLayout. LayoutContainer uses it as the root
     * for synthetic view lookups.
     */
    override var containerView: View? = null
        private set
    private var mTopicObserver: AKTopicObserver? = null
    private var chatGridView: ChatUtilGridView? = null
    private var mimoTalkHintTV: TextView? = null
    /**
     * initView adds both watchers to the input field. removeSendPlusWatcher later swaps
     * mSendPlusWatcher for mSendETWather.
     */
    private val mTopicWatcher = TopicWatcher(this)
    val time = 100L

    private val mSendPlusWatcher = SendPlusWatcher(this)
    private val mSendETWather = SendEtWatcher(this)

    /**
     * Starts true, so the first refreshMenu call opens the menu; closeMenu sets it back to false.
     */
    var isMenuOpen = true
    private var isTxtEmpty = true

    /**
     * refreshEmoticon rebuilds the emoticon pages only when this is 2.
     */
    var currentCheck = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    /**
     * Returns true when emojis already has pages. Otherwise it rebuilds emojis from the pager tag,
     * keeping only the entries that are lists, and returns false whether or not it found any.
     * initEmojis writes the tag and then initAsimEmojis overwrites it, so after onCreate the tag
     * holds the asim pages.
     */
    private fun checkEmojis(): Boolean {
        if (emojis.isNullOrEmpty().not()) {
            return true
        }
        if (mFaceViewPager != null && mFaceViewPager!!.tag is List<*>) {
            val tag = mFaceViewPager!!.tag as List<*>
            val emojisList = arrayListOf<List<ChatEmoji>>()
            tag.forEach {
                if (it is List<*>) {
                    // The element type is not checked at run time here. A list holding something
                    // other than ChatEmoji only fails when one of its items is read.
                    emojisList.add(it as List<ChatEmoji>)
                }
            }
            this.emojis = emojisList
        }
        return false
    }

    fun setTopicClickListener(l: View.OnClickListener) {
        mTopicClickListener = l
    }

    /**
     * Must be called before closeInput can hide the keyboard; without it closeInput only logs a
     * warning.
     */
    fun setActivityContext(a: Activity) {
        this.activity = a
    }

    /**
     * Stores the menu and re-applies the current open or closed state. openMenu and closeMenu both
     * return early when the menu is null or empty.
     */
    fun refreshMenu(menu: JSONArray) {
        this.mMenu = menu
        if (isMenuOpen) {
            openMenu()
        } else {
            closeMenu()
        }
    }

    fun refreshEmoticon() {
        if (currentCheck == 2) {
            initEmoticon()
        }
    }

    /**
     * Lists of up to three topics wrap their content; longer lists get the fixed topic_layout_h
     * height, so the list scrolls. The adapter, the layout manager and a divider of height 1 inset
     * by topic_item_ml/mr are created on the first call only. Later calls hand the new list to the
     * existing adapter. An empty list, as passed by hideAllChatView, clears the shown topics.
     */
    fun refreshTopicView(topics: ArrayList<AKTopic>) {
        val layoutParams = mTopicView!!.layoutParams
        if (topics.size <= 3) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            layoutParams.height = mTopicView!!.resources.getDimensionPixelOffset(R.dimen.topic_layout_h)
        }
        mTopicView?.layoutParams = layoutParams
        val context = mTopicView!!.context
        if (mTopicAdapter == null) {
            mTopicAdapter = TopicAdapter(context, topics)
            mTopicView?.adapter = mTopicAdapter
            mTopicAdapter?.setClickListener(mTopicClickListener)
            mTopicView?.layoutManager = LinearLayoutManager(context)
            val builder = RecyclerViewItemDecoration.Builder.newBuilder()
            val b = builder.setColor(R.color.white_bg_divider_color).setHeight(1)
            b.setMarginLeft(context.resources.getDimensionPixelSize(R.dimen.topic_item_ml)).setMarginRight(context.resources.getDimensionPixelSize(R.dimen.topic_item_mr))
            mTopicView?.addItemDecoration(RecyclerViewItemDecoration(context, builder.build()))
        } else {
            mTopicAdapter?.refreshTopics(topics)
        }
    }

    /**
     * A null source is ignored. Each call builds a new observer around TopicUpdateCallback and
     * keeps only that one in mTopicObserver, which destroy() disposes.
     */
    fun addTopicObserver(obs: Observable<ArrayList<AKTopic>>?) {
        if (obs == null) {
            return
        }
        mTopicObserver = AKTopicObserver(TopicUpdateCallback(this))
        @Suppress("CheckResult")
        obs.subscribe(mTopicObserver!!)
    }

    /**
     * Turns the emoticon url into its local file path and posts an EmoticonSelectedEvent carrying
     * that path. The sending itself is done by whatever handles that event.
     */
    fun sendEmoticon(e: Emoticon) {
        val path = FileUtil.getEmoticonPath(e.url)
        EventBusHelper.sendEvent(EmoticonSelectedEvent(path))
    }

    /**
     * Hides the soft keyboard using the window token of the activity's focused view. If no view
     * has focus, nothing happens.
     */
    fun closeInput() {
        if (activity == null) {
            Logger.w(TAG, "illegal activity")
            return
        }
        val inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (activity!!.currentFocus != null)
            inputManager.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun destroy() {
        mTopicObserver?.dispose()
    }

    fun displayVoiceHint() {
        ViewUtils.visible(findViewById(R.id.tv_hint))
        ViewUtils.visible(findViewById(R.id.iv_hint))
    }

    /**
     * Focuses the input field before showing the voice panel together with its hint and record
     * image.
     */
    fun displayVoiceView() {
        mInputEditText?.requestFocus()
        ViewUtils.visible(voiceView)
        ViewUtils.visible(findViewById(R.id.tv_hint))
        ViewUtils.visible(findViewById(R.id.iv_hint))
        ViewUtils.visible(findViewById(R.id.voice_record_img))
    }

    /**
     * Marks dot index as selected and every other dot as unselected. An index outside the list
     * leaves all dots unselected. pointViews must already have been built by initPoint.
     */
    fun drawPoint(index: Int) {
        val pvs = pointViews!!
        val len = pvs.size
        for (i in 0 until len) {
            if (index == i) {
                pvs[i].setBackgroundResource(R.drawable.moon_page_selected)
            } else {
                pvs[i].setBackgroundResource(R.drawable.moon_page_unselected)
            }
        }
    }

    /**
     * Gives the second-row tool icons fixed widths and margins for the chat type. Weight 0 makes
     * the width set here apply, rather than a share of leftover space. Types not listed leave the
     * layout params untouched. Each icon named in a branch must exist and sit in a LinearLayout,
     * or its cast throws.
     */
    fun handleSecondLineToolIcon(type: String) {
        val padding: Int
        val iconWidth: Int = resources.getDimensionPixelSize(R.dimen.chat_bar_circle_icon_width)
        val screenWidth = ScreenUtils.screenWidth()
        when (type) {
            "single", "group", "ak_broadcast" ->
            {
                // Every icon gets the same margin on both sides, so each takes one sixth of the
                // screen. Example: a 1080 px screen and 120 px icon give (180 - 120) shr 1 = 30 px
                // per side, and 30 + 120 + 30 = 180 px per icon.
                padding = (screenWidth / 6 - iconWidth) shr 1//1个padding
                (pickImageTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = padding
                    it.rightMargin = padding
                }
                (shotPictureTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = padding
                    it.rightMargin = padding
                }
                (pickFileTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = padding
                    it.rightMargin = padding
                }
                (burnTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = padding
                    it.rightMargin = padding
                }
                (noshotTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = padding
                    it.rightMargin = padding
                }
                (shotVideoTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = padding
                    it.rightMargin = padding
                }
            }
            "bot", "ak_cloud" -> {
                // With four icons, the outer two get an edge margin from dip2px(45f) and the three
                // gaps between them share what remains. Example: if dip2px(90f) is 270 and
                // dip2px(45f) is 135, a 1080 px screen with 120 px icons gives (1080 - 480 - 270)
                // / 3 = 110 px gaps. Then 135 + 480 + 330 + 135 = 1080. The burn and no-screenshot
                // icons are not adjusted in this branch.
                padding = (screenWidth - iconWidth * 4 - DimenUtils.dip2px(30f * 3)) / 3
                (pickImageTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = DimenUtils.dip2px(15f * 3)
                    it.rightMargin = 0
                }
                (shotPictureTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = padding
                    it.rightMargin = padding
                }
                (pickFileTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = 0
                    it.rightMargin = padding
                }
                (shotVideoTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.rightMargin = DimenUtils.dip2px(15f * 3)
                    it.leftMargin = 0
                }
            }
            "ak_assistant" -> {
                (pickImageTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    // Three icons with 23 dp margins: the first on its right, the middle on both
                    // sides and the last on its left, so neighbouring icons end up 46 dp apart.
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.rightMargin = DimenUtils.dip2px(23f)
                }
                (shotPictureTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = DimenUtils.dip2px(23f)
                    it.rightMargin = it.leftMargin
                }
                (shotVideoTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = DimenUtils.dip2px(23f)
                }
            }
            "channel" -> {
                (pickImageTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    // Two icons with 23 dp on each facing side, so they end up 46 dp apart.
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.rightMargin = DimenUtils.dip2px(23f)
                }
                (shotPictureTBar?.layoutParams as LinearLayout.LayoutParams).let {
                    it.weight = 0f
                    it.width = iconWidth
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.leftMargin = DimenUtils.dip2px(23f)
                }
            }
        }
    }

    /**
     * Like hideFaceView and hideVoiceView, returns true only when it actually hid a visible panel.
     * Here it also calls switchOff on the input field and hides the MimoTalk hint.
     */
    fun hideAddMoreView(): Boolean {
        if (mOpView!!.visibility == View.VISIBLE) {
            ViewUtils.gone(mOpView)
            mInputEditText?.switchOff()
            ViewUtils.gone(mimoTalkHintTV)
            return true
        }
        return false
    }

    fun hideEmotionView() {
        ViewUtils.gone(findViewById<ImageButton>(R.id.iv_emoticon_img))
        ViewUtils.gone(findViewById<ImageButton>(R.id.emoticon_set))
    }

    fun hideFaceView(): Boolean {
        if (faceLayout!!.visibility == View.VISIBLE) {
            ViewUtils.gone(faceLayout)
            return true
        }
        return false
    }

    fun hideVoiceHint() {
        ViewUtils.invisible(findViewById(R.id.tv_hint))
        ViewUtils.invisible(findViewById(R.id.iv_hint))
    }

    /**
     * The voice panel may be absent, hence the null check. The input field loses focus only when
     * it holds no text.
     */
    fun hideVoiceView(): Boolean {
        if (voiceView != null && voiceView!!.visibility == View.VISIBLE) {
            ViewUtils.gone(voiceView)
            if (TextUtils.isEmpty(mInputEditText?.text)) {
                mInputEditText?.clearFocus()
            }
            return true
        }
        return false
    }

    /**
     * Switches the picker to the emoticon set. It highlights the emoticon tab, then rebuilds pages
     * with initData, dots with initPoint and the pager with initViewPager(). This order matters
     * because each step reads the pageViews left by the one before.
     */
    fun initEmoticon() {
        akEmotionView!!.setBackgroundColor(resources.getColor(R.color.transparent))
        emojiView!!.setBackgroundColor(resources.getColor(R.color.transparent))
        findViewById<ImageButton>(R.id.iv_emoticon_img)!!.setBackgroundColor(resources.getColor(R.color.linegray))
        initData()
        initPoint()
        initViewPager()
    }

    /**
     * The menu is stored even when null or empty, but the menu views are looked up and shown only
     * when it has at least one entry. openMenu and closeMenu later use those looked-up views.
     */
    fun initMenu(menu: JSONArray?) {
        this.mMenu = menu
        if (menu == null || menu.size < 1)
            return
        mMenuView = findViewById(R.id.iv_menu)
        mAudioView = findViewById(R.id.chat_voice_btn)
        mMenuDivider = findViewById(R.id.v_menu_divider)

        ViewUtils.visible(mMenuView)
        ViewUtils.visible(mMenuDivider)
        refreshMenu(menu)
        mMenuView!!.setOnClickListener(MenuClickListener(this))
    }

    /**
     * These force mOpView and faceLayout non-null, so they must not run before onFinishInflate has
     * called initView.
     */
    val isAddMoreViewVisible: Boolean
        get() = mOpView!!.visibility == View.VISIBLE

    val isFaceViewVisible: Boolean
        get() = faceLayout!!.visibility == View.VISIBLE

    val isVoiceViewVisible: Boolean
        get() = voiceView != null && voiceView!!.visibility == View.VISIBLE

    /**
     * Keeps the face, add-more and voice panels mutually exclusive: each button closes the
     * keyboard and hides the other two panels before toggling its own. Showing a panel broadcasts
     * positioningMsgListViewAction. The emoji button leaves the input focused, while the add-more
     * button clears its focus. Tapping the input field hides all three panels.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.chat_emoji_btn -> {
                closeInput()
                hideVoiceView()
                hideAddMoreView()
                if (faceLayout!!.visibility == View.VISIBLE) {
                    ViewUtils.gone(faceLayout)
                } else {
                    ViewUtils.visible(faceLayout)
                    context!!.sendBroadcast(Intent(ActionConstants.positioningMsgListViewAction))
                }
                mInputEditText?.requestFocus()
            }
            R.id.chat_add_more_btn -> {
                closeInput()
                hideFaceView()
                hideVoiceView()
                if (mOpView!!.visibility == View.VISIBLE) {
                    ViewUtils.gone(mOpView)
                } else {
                    ViewUtils.visible(mOpView)
                    context!!.sendBroadcast(Intent(ActionConstants.positioningMsgListViewAction))
                }
                mInputEditText?.clearFocus()
            }
            R.id.chat_content -> {
                hideFaceView()
                hideAddMoreView()
                hideVoiceView()
                mInputEditText?.requestFocus()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        Logger.w(TAG, "onFinishInflate")
        onCreate()
    }

    /**
     * Handles a tap in an emoji grid page. The delete key removes one unit before the cursor: a
     * whole [..] tag when the preceding char is ], two chars when FaceConversionUtil.isAkeyEmotion
     * accepts them, and otherwise one char. Any other emoji is inserted at the cursor as text or
     * as a span, depending on emojiStyle. A cursor at 0 deletes nothing.
     */
    override fun onItemClick(arg0: AdapterView<*>, arg1: View, arg2: Int, arg3: Long) {
        // Uses current to pick the adapter of the visible page; arg2 is the tapped position within
        // that page.
        val emoji = faceAdapters!![current].getItem(arg2) as ChatEmoji

        if (emoji.id == R.drawable.emoji_delete_default) {
            val selection = mInputEditText!!.selectionStart

            val text = mInputEditText!!.text

            if (selection > 0) {
                // A text of exactly one character is cleared outright, whatever that character is.
                if (text.length == 1) {
                    mInputEditText!!.setText("")
                    return
                }
                val oldSequence = text.subSequence(selection - 1, selection)
                val portionSequence = text.subSequence(0, selection)

                // Example: for the text ab[smile] with the cursor after ] at 9, the last [ before
                // the cursor is at 2, so 2 until 9 is deleted, leaving ab. With no [ at all, the
                // start falls back to 0 and everything before the cursor is deleted.
                if ("]".contentEquals(oldSequence)) {
                    var startIndex = portionSequence.toString().lastIndexOf("[")
                    if (startIndex == -1) {
                        startIndex = 0
                    }
                    mInputEditText!!.text.delete(startIndex, selection)
                    return
                }
                //安卓文档中注明是就是delete的end是exclusive的，不能写成selection-2
                val emoticonSequence = text.subSequence(Math.max(selection - 2, 0), selection).toString()
                if (FaceConversionUtil.isAkeyEmotion(emoticonSequence)) {
                    mInputEditText!!.text.delete(Math.max(selection - 2, 0), selection)
                    return
                }
                mInputEditText!!.text.delete(Math.max(selection - 1, 0), selection)
            }
            return
        }
        // Emoji with an empty character insert nothing.
        if (!TextUtils.isEmpty(emoji.character)) {
            val index = mInputEditText!!.selectionStart
            if (this.emojiStyle == 0) {
                if (index > 0) {
                    // The insertion is dropped when the cursor position plus the emoji's length is
                    // over 5000; for example, cursor 4998 with a 3-char emoji gives 5001. At
                    // position 0 this check is skipped.
                    if ((emoji.character.length + index) > 5000) {
                        return
                    }
                    mInputEditText!!.text.insert(index, emoji.character)
                } else {
                    mInputEditText!!.text.insert(0, emoji.character)
                }
            } else if (this.emojiStyle == 1) {
                val spannableString = FaceConversionUtil.addFace(context, emoji.id, emoji.character)
                if (index > 0) {
                    if ((emoji.character.length + index) > 5000) {
                        return
                    }
                    mInputEditText!!.text.insert(index, spannableString)
                } else {
                    mInputEditText!!.text.insert(0, spannableString)
                }
            }
        }
    }

    /**
     * Reads these bits of mode: bit 0 sets voiceUnableMode, bit 4 recorderUnableMode, bit 5
     * canNotSendAny and bit 16 youAreBlank. Bit 8 clears normalMode, and bit 12 sets
     * originCanNotSendAny. The role flags decide who keeps the input under a restriction.
     */
    fun refreshInputBar(mode: Int, isOwnerOrManager: Boolean, isOwner: Boolean) {
        val voiceUnableMode = mode and (1 shl 0) == (1 shl 0)
        val recorderUnableMode = mode and (1 shl 4) == (1 shl 4)
        val canNotSendAny = mode and (1 shl 5) == (1 shl 5)
        val youAreBlank = mode and (1 shl 16) == (1 shl 16)
        val normalMode = mode and (1 shl 8) != (1 shl 8)
        val originCanNotSendAny = mode and (1 shl 12) == (1 shl 12)

        // When bit 8 is set, the whole input is hidden regardless of the other bits and roles. The
        // satellite controls are shown in BDS mode; otherwise the forbidden-send hint is shown.
        if (normalMode.not()) {
            closeInput()
            hideAllChatView()
            if (MimoTalkConfig.isBDSMode()) {
                ViewUtils.visible(findViewById(R.id.mIncludeSatellite))
            } else {
                ViewUtils.visible(mModeHintTextView)
                mModeHintTextView?.text = StringUtils.getStrByResId(R.string.no_sec_mode_forbidden_send_msg)
            }
            return
        }
        // Bit 5 only has an effect in BDS mode; outside it, the checks below continue.
        if (canNotSendAny && MimoTalkConfig.isBDSMode()) {
            ViewUtils.visible(findViewById(R.id.mIncludeSatellite))
            hideAllChatView()
            return
        }
        // Applied in priority order: bit 16 lets only the owner keep the input, then bit 4 lets
        // owner or manager keep it, then bit 12 removes it from everyone else. With none of these
        // set, the basic views are shown.
        if (youAreBlank) {
            if (isOwner) {
                ViewUtils.gone(mModeHintTextView)
                showBasicChatView()
            } else {
                closeInput()
                hideAllChatView()
                ViewUtils.visible(mModeHintTextView)
            }
        } else if (recorderUnableMode) {
            if (isOwnerOrManager) {
                ViewUtils.gone(mModeHintTextView)
                showBasicChatView()
            } else {
                closeInput()
                hideAllChatView()
                ViewUtils.visible(mModeHintTextView)
            }
        } else if (originCanNotSendAny && !isOwnerOrManager) {
            ViewUtils.visible(mModeHintTextView)
            hideAllChatView()
        } else {
            ViewUtils.gone(mModeHintTextView)
            showBasicChatView()
        }

        // Bit 0 applies on top of the branch above. The hint shows, and the text input, emoji,
        // plus and media buttons are disabled and dimmed. Without bit 0, everything disabled
        // earlier is re-enabled.
        if (voiceUnableMode) {
            ViewUtils.visible(mModeHintTextView)
            closeInput()
            refreshOtherViewInPureMode()
            disableSomeViewInPureVoiceMode()
        } else {
            enableDisabledView()
        }

        // Chooses the hint text. Example: mode 0x11 (bits 0 and 4) for a plain member. The branch
        // above hides the chat views, bit 0 dims the controls, and this line joins the banned and
        // audio-mode strings with " & ".
        if (mode and ((1 shl 0) or (1 shl 4)) == ((1 shl 0) or (1 shl 4))) {
            mModeHintTextView?.text = StringUtils.getStrByResId(R.string.group_was_banned) + " & " +
                    StringUtils.getStrByResId(R.string.group_audio_mode)
        } else if (voiceUnableMode) {
            mModeHintTextView?.text = StringUtils.getStrByResId(R.string.group_audio_mode)
        } else if (recorderUnableMode) {
            mModeHintTextView?.text = StringUtils.getStrByResId(R.string.group_was_banned)
        } else if (youAreBlank) {
            mModeHintTextView?.text = StringUtils.getStrByResId(R.string.you_had_ban)
        } else if (originCanNotSendAny) {
            mModeHintTextView?.text = StringUtils.getStrByResId(R.string.group_no_black_board)
        } else {
            // Reached only when none of bits 0, 4, 12 and 16 is set, so the input is fully
            // restored.
            ViewUtils.gone(mModeHintTextView)
            showBasicChatView()
            enableDisabledView()
        }
    }

    /**
     * From here on, text changes reach mSendETWather instead of mSendPlusWatcher.
     */
    fun removeSendPlusWatcher() {
        mInputEditText!!.removeTextChangedListener(mSendPlusWatcher)
        mInputEditText?.addTextChangedListener(mSendETWather)
    }

    fun removeTopicWatcher() {
        mInputEditText!!.removeTextChangedListener(mTopicWatcher)
    }

    /**
     * chatGridView is the same view as mOpView, since both use ll_add_operation. Turning MimoTalk
     * on therefore also shows the add-more panel.
     */
    fun switchToMimoTalkView(isOn: Boolean) {
        if (isOn) {
            chatGridView?.showMimoTalkOp()
            ViewUtils.visible(chatGridView)
            ViewUtils.visible(mimoTalkHintTV)
        } else {
            chatGridView?.showNormalOp()
            ViewUtils.gone(mimoTalkHintTV)
            ViewUtils.gone(chatGridView)
        }
    }

    /**
     * Builds one GridView page per emoji row list into pageViews and collects their adapters in
     * faceAdapters, replacing both lists. It only fills pageViews, so initPoint and
     * initViewPager() must follow to show the pages. Column width is the pager's current width
     * divided by colnums; for example, 1050 px / 7 gives 150 px.
     */
    fun initViewPager(emojis: List<List<ChatEmoji>>?, colnums: Int, isAsimEmoji: Boolean) {
        this.emojiStyle = if (isAsimEmoji) 1 else 0
        this.pageViews = ArrayList()
        val faceAdapters = ArrayList<FaceAdapter>()
        this.faceAdapters = faceAdapters
        // The result is ignored. The loop below reads the emojis parameter, which shadows the
        // field.
        checkEmojis()

        val count = emojis!!.size
        for (i in 0 until count) {
            val emojiGV = GridView(this.context)
            emojiGV.adapter = FaceAdapter(emojiGV.context, emojis[i], mFaceViewPager!!.width, isAsimEmoji)
            faceAdapters.add(emojiGV.adapter as FaceAdapter)
            emojiGV.onItemClickListener = this
            // The long-press listener receives the whole page list, this page's index, the style
            // flag and the column count.
            emojiGV.setOnItemLongClickListener(EmojiLongClickListener(this, emojis, i, isAsimEmoji, colnums))
            emojiGV.numColumns = colnums
            emojiGV.setBackgroundColor(Color.TRANSPARENT)
            emojiGV.columnWidth = mFaceViewPager!!.width / colnums
            emojiGV.horizontalSpacing = 1
            emojiGV.verticalSpacing = 1
            emojiGV.stretchMode = GridView.STRETCH_COLUMN_WIDTH
            // No cache colour and a transparent selector, so tapped cells show no highlight.
            emojiGV.cacheColorHint = 0
            emojiGV.selector = ColorDrawable(Color.TRANSPARENT)
            emojiGV.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            emojiGV.gravity = Gravity.CENTER
            pageViews!!.add(emojiGV)
        }
    }

    /**
     * Attaches the current pageViews and returns to page 0. It replaces the previous page-change
     * listener with a new one, so repeated rebuilds do not stack listeners.
     */
    fun initViewPager() {
        mFaceViewPager?.adapter = FacePagerAdapter(pageViews)

        mFaceViewPager?.currentItem = 0
        current = 0

        mPageChangeListener?.let { mFaceViewPager?.removeOnPageChangeListener(it) }
        val listener = FacePageChangeListener(this)
        mPageChangeListener = listener
        mFaceViewPager?.addOnPageChangeListener(listener)
    }

    /**
     * Reads the emoji pages; if they are null or empty, it initialises the emotion data once and
     * reads again, and the result may still be null or empty. The pages are also stored as the
     * pager tag for checkEmojis.
     */
    private fun initEmojis() {
        emojis = FaceConversionUtil.emojiPages
        if (emojis != null) {
            if (emojis!!.isEmpty()) {
                FaceConversionUtil.initAKEmotionData()
                emojis = FaceConversionUtil.emojiPages
            }
        } else {
            FaceConversionUtil.initAKEmotionData()
            emojis = FaceConversionUtil.emojiPages
        }
        mFaceViewPager?.tag = emojis
    }

    /**
     * Same steps as initEmojis, but for facePages. Because onCreate calls this second, its pages
     * replace the tag that initEmojis set.
     */
    private fun initAsimEmojis() {
        asim_emojis = FaceConversionUtil.facePages
        if (asim_emojis != null) {
            if (asim_emojis!!.isEmpty()) {
                FaceConversionUtil.initAKEmotionData()
                asim_emojis = FaceConversionUtil.facePages
            }
        } else {
            FaceConversionUtil.initAKEmotionData()
            asim_emojis = FaceConversionUtil.facePages
        }
        mFaceViewPager?.tag = asim_emojis
    }

    /**
     * Builds one dot per page in pageViews, with the first one selected. It must run after
     * pageViews is filled, and drawPoint works on the list built here.
     */
    fun initPoint() {
        pointViews = ArrayList()
        var imageView: ImageView
        mPointLayout?.removeAllViews()
        val size = pageViews!!.size
        for (i in 0 until size) {
            imageView = ImageView(context)
            imageView.setBackgroundResource(R.drawable.moon_page_unselected)
            val paramsw = LinearLayout.LayoutParams(ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))

            mPointLayout?.addView(imageView, paramsw)

            if (i == 0) {
                //默认选中第一张图片
                imageView.setBackgroundResource(R.drawable.moon_page_selected)
            }
            pointViews?.add(imageView)
        }
    }

    /**
     * Looks up every child view once; all other methods rely on these fields, which is why
     * onCreate runs this first. The emoticon-set button must exist, since its lookup is forced
     * non-null.
     */
    private fun initView() {
        containerView = findViewById(R.id.FaceRelativeLayout)
        mFaceViewPager = findViewById(R.id.vp_contains)
        mInputEditText = findViewById(R.id.chat_content)
        mPointLayout = findViewById(R.id.iv_image)
        emojiView = findViewById(R.id.iv_emoji_image)
        akEmotionView = findViewById(R.id.iv_asim_image)
        emojiView?.setOnClickListener(EmojiTabClickListener(this))
        akEmotionView?.setOnClickListener(AsimEmojiTabClickListener(this))
        findViewById<ImageButton>(R.id.iv_emoticon_img)?.setOnClickListener(EmoticonTabClickListener(this))
        findViewById<ImageButton>(R.id.emoticon_set)!!.setOnClickListener(EmoticonSetClickListener(this))
        faceLayout = findViewById(R.id.ll_facechoose)
        mOpView = findViewById(R.id.ll_add_operation)

        plusTBar = findViewById(R.id.chat_add_more_btn)
        plusTBar?.setOnClickListener(this)

        emojiTbar = findViewById(R.id.chat_emoji_btn)
        emojiTbar?.setOnClickListener(this)

        voiceView = findViewById(R.id.ll_voice)
        mSendBtn = findViewById(R.id.chat_normal_sendbtn)
        mSendBtnPlusLayout = findViewById(R.id.send_plus_layout)
        mModeHintTextView = findViewById(R.id.tv_group_mode_hint)

        mChatUtilToolBar = findViewById(R.id.small_tool_bar)
        mSendLayout = findViewById(R.id.ll_send_layout)
        pickImageTBar = findViewById(R.id.image_sml_btn)
        shotPictureTBar = findViewById(R.id.photo_sml_btn)
        shotVideoTBar = findViewById(R.id.video_sml_btn)
        pickFileTBar = findViewById(R.id.iv_tool_file)
        burnTBar = findViewById(R.id.destroy_btn)
        noshotTBar = findViewById(R.id.iv_noshot)

        mTopicView = findViewById(R.id.rv_topic_view)
        mimoTalkHintTV = findViewById(R.id.mimoTalkHintTV)
        mInputEditText?.let {
            it.setOnClickListener(this)
            it.addTextChangedListener(mTopicWatcher)
            it.addTextChangedListener(mSendPlusWatcher)
        }
        // Same id as mOpView above, so both fields refer to one view.
        chatGridView = findViewById(R.id.ll_add_operation)
        ViewUtils.gone(mimoTalkHintTV)
    }

    /**
     * Builds the emoticon pages from the current emoticons, sorted when there is more than one. A
     * leading add entry is placed in front, with its time field holding the add icon's resource
     * id. The list is split into pages of ten, shown in five-column grids. Each grid gets its own
     * item-click listener with the full page list and its index. No FaceAdapter is recorded here,
     * so faceAdapters stays empty.
     */
    private fun initData() {
        this.pageViews = ArrayList()
        this.faceAdapters = ArrayList()
        val emojisList = ArrayList<Emoticon>()
        val oa = Emoticon()
        oa.time = R.mipmap.emoticon_add.toLong()
        emojisList.addAll(EmoticonManager.instance.currentEmoticon.values)
        if (emojisList.size > 1) {
            emojisList.sortWith(EmoticonComparator())
        }
        emojisList.add(0, oa)

        val emoticonList = ArrayList<ArrayList<Emoticon>>()

        val size = emojisList.size
        if (size <= 0) {
            return
        }
        // Page count is ceil(size / 10), and each page takes up to 10 entries, filled in
        // order. For example, size 23 gives 3 pages holding indices 0–9, 10–19 and 20–22.
        val pageCount = Math.ceil(size / 10.0).toInt()

        var startIndex = 0
        var endIndex: Int
        for (i in 1..pageCount) {
            // The first page starts at 0 and each later page 10 further on; the end index is
            // clamped to the last element.
            startIndex += if (i == 1) 0 else 10
            endIndex = startIndex + 9
            if (endIndex >= size) {
                endIndex = size - 1
            }
            Logger.d(TAG, "start : $startIndex , end : $endIndex")
            var tmp = startIndex
            val oas = ArrayList<Emoticon>()
            while (tmp <= endIndex) {
                oas.add(emojisList[tmp++])
            }
            Logger.d(TAG, "page $i emoticon size is " + oas.size)
            emoticonList.add(oas)
        }
        for (i in emoticonList.indices) {
            val emojiGV = GridView(this.context)
            emojiGV.adapter = EmoticonAdapter(emoticonList[i], emojiGV.context)
            // Five columns of up to ten entries give at most two rows per page.
            emojiGV.numColumns = 5
            emojiGV.setBackgroundColor(Color.TRANSPARENT)
            emojiGV.columnWidth = mFaceViewPager!!.width / 5
            emojiGV.horizontalSpacing = 1
            emojiGV.verticalSpacing = 1
            emojiGV.stretchMode = GridView.STRETCH_COLUMN_WIDTH
            emojiGV.cacheColorHint = 0
            emojiGV.selector = ColorDrawable(Color.TRANSPARENT)
            emojiGV.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            emojiGV.gravity = Gravity.CENTER
            pageViews!!.add(emojiGV)
            emojiGV.setOnItemClickListener(EmoticonItemClickListener(this, emoticonList, i))
        }
    }

    /**
     * The order matters. Views come first, then both emoji data sets (which leave the pager tag
     * set), then the default emoji pages with 7 columns in plain-text style, then the dots, then
     * the pager adapter.
     */
    private fun onCreate() {
        initView()
        initEmojis()
        initAsimEmojis()
        initViewPager(emojis, 7, false)
        initPoint()
        initViewPager()
    }

    /**
     * Hides the input field, its buttons, the toolbar and every panel, and closes the keyboard. It
     * then posts MenuOpenRunnable to the menu view's queue, so it runs after the current pass.
     */
    private fun openMenu() {
        if (mMenu == null || mMenu!!.size < 1) {
            Logger.w(TAG, "illegal data")
            return
        }
        ViewUtils.gone(mInputEditText)
        ViewUtils.gone(mSendBtnPlusLayout)
        ViewUtils.gone(emojiTbar)
        ViewUtils.gone(mAudioView)
        ViewUtils.gone(mChatUtilToolBar)
        ViewUtils.gone(faceLayout)
        ViewUtils.gone(voiceView)
        ViewUtils.gone(mOpView)
        closeInput()
        mMenuView!!.setImageResource(R.drawable.ic_menu_open)
        mMenuView!!.post(MenuOpenRunnable(this))
    }

    private fun refreshOtherViewInPureMode() {
        ViewUtils.gone(mOpView)
        ViewUtils.gone(faceLayout)
        refreshTopicView(ArrayList())
    }

    /**
     * Walks the children from last to first, so removing one does not shift the indices still to
     * be visited. The six views listed are kept, and every other child of the menu icon's parent
     * is removed.
     */
    fun removeOldMenu() {
        val vg = mMenuView!!.parent as ViewGroup
        var i = vg.childCount - 1
        while (i >= 0) {
            val v = vg.getChildAt(i)
            if (v != mInputEditText && v != mMenuDivider && v != emojiTbar && v != mAudioView && v != mSendBtnPlusLayout && v != mMenuView) {
                vg.removeView(v)
            }
            i--
        }
    }

    private fun showBasicChatView() {
        ViewUtils.visible(mSendLayout)
        ViewUtils.visible(mChatUtilToolBar)
    }

    /**
     * Undoes openMenu: it drops the menu children and restores the input widgets. The plus button
     * is shown when the input is empty; otherwise the send button is shown.
     */
    private fun closeMenu() {
        if (mMenu == null || mMenu!!.size < 1) {
            Logger.w(TAG, "illegal data")
            return
        }
        mMenuView!!.setImageResource(R.drawable.ic_menu_closed)
        removeOldMenu()
        ViewUtils.visible(mSendBtnPlusLayout)
        ViewUtils.visible(mAudioView)
        ViewUtils.visible(emojiTbar)
        if (mInputEditText?.text == null || mInputEditText!!.text!!.isEmpty())
            ViewUtils.visible(plusTBar)
        else ViewUtils.visible(mSendBtn)
        ViewUtils.visible(mChatUtilToolBar)
        ViewUtils.visible(mInputEditText)
        isMenuOpen = false
    }

    /**
     * Undoes disableSomeViewInPureVoiceMode, with alpha 1 restoring the views dimmed to 0.5 there.
     */
    private fun enableDisabledView() {
        emojiTbar?.isEnabled = true
        shotPictureTBar?.isEnabled = true
        shotVideoTBar?.isEnabled = true
        pickImageTBar?.isEnabled = true
        pickFileTBar?.isEnabled = true
        mInputEditText?.isEnabled = true
        plusTBar?.isEnabled = true
        mSendBtn?.isEnabled = true

        mInputEditText?.alpha = 1f
        emojiTbar?.alpha = 1f
        plusTBar?.alpha = 1f
        shotPictureTBar?.alpha = 1f
        shotVideoTBar?.alpha = 1f
        pickImageTBar?.alpha = 1f
        pickFileTBar?.alpha = 1f

    }

    /**
     * Disables the input field and the emoji, plus and media buttons and dims them to half
     * opacity. The burn and no-screenshot icons are left as they are.
     */
    private fun disableSomeViewInPureVoiceMode() {
        emojiTbar!!.isEnabled = false
        shotPictureTBar!!.isEnabled = false
        shotVideoTBar!!.isEnabled = false
        pickImageTBar!!.isEnabled = false
        pickFileTBar!!.isEnabled = false
        mInputEditText!!.isEnabled = false
        plusTBar?.isEnabled = false
        mSendBtn?.isEnabled = false

        mInputEditText!!.alpha = 0.5f
        emojiTbar!!.alpha = 0.5f
        plusTBar!!.alpha = 0.5f
        shotPictureTBar!!.alpha = 0.5f
        shotVideoTBar!!.alpha = 0.5f
        pickImageTBar!!.alpha = 0.5f
        pickFileTBar!!.alpha = 0.5f
    }

    /**
     * Hides the send row, toolbar, voice panel and hint, and the add-more and face panels. It also
     * clears the topic list by passing an empty list.
     */
    private fun hideAllChatView() {
        ViewUtils.gone(mSendLayout)
        ViewUtils.gone(mChatUtilToolBar)
        ViewUtils.gone(voiceView)
        ViewUtils.gone(findViewById(R.id.tv_hint))
        ViewUtils.gone(findViewById(R.id.iv_hint))
        ViewUtils.gone(mOpView)
        ViewUtils.gone(faceLayout)
        refreshTopicView(ArrayList())
    }

    companion object {
        private const val TAG = "FaceRelativeLayout"
    }
}
