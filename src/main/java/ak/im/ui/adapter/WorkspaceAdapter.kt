/*
 * Drives a two-level workspace list. The outer adapter shows one row per application category, and
 * each row holds its own grid RecyclerView driven by CategoryAdapter. Binding a row passes the
 * category to that nested adapter, copies the outer click listener onto it, and sets the grid's
 * column count. Each app cell carries its AKWorkspaceApplication as the view tag, so one shared
 * listener can tell which app was tapped. Changing the listener does not re-bind anything, so
 * visible rows pick it up only on their next bind.
 */
package ak.im.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ak.extension.ViewUtils
import app.im.R
import ak.im.module.AKWorkspaceApplication
import ak.im.module.AKWorkspaceApplicationCategory
import ak.im.sdk.manager.AvatarManager
import app.im.ui.view.WorkspaceAppDecoration

class WorkspaceAdapter(context: Context, catList: ArrayList<AKWorkspaceApplicationCategory>) : RecyclerView.Adapter<WorkspaceAdapter.CategoryHolder>()
{
    private val inflater = LayoutInflater.from(context)
    /**
     * The constructor's list is kept by reference, so the clear and addAll in refresh also change
     * the caller's list.
     */
    private var mCatList = catList
    var mClickListener: View.OnClickListener? = null

    override fun getItemCount(): Int
    {
        return mCatList.size
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int)
    {
        val cat = mCatList[position]
        holder.title.text = cat.name
        // The cast is unchecked; only the is-check below guards the CategoryAdapter calls.
        val adapter = holder.apps.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        if (adapter is CategoryAdapter)
        {
            adapter.refresh(cat)
            adapter.appClickListener = mClickListener
        }
        val layoutManager = holder.apps.layoutManager
        if (layoutManager is GridLayoutManager)
        {
            // Holders are recycled across categories, so the span is reset on every bind. For
            // example, a grid created with 4 columns shows 5 when bound to a category whose
            // defaultColumn is 5.
            layoutManager.spanCount = cat.defaultColumn
        }
    }

    fun refresh(catList: ArrayList<AKWorkspaceApplicationCategory>)
    {
        mCatList.clear()
        mCatList.addAll(catList)
        notifyDataSetChanged()
    }

    class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        var title: TextView
        var foldUp: TextView
        var apps: RecyclerView

        init
        {
            title = itemView.findViewById(R.id.tv_title)
            foldUp = itemView.findViewById(R.id.tv_arrow)
            apps = itemView.findViewById(R.id.mRVApprovalNotification)
            // The nested adapter, grid and decoration are created once per holder. Binding only
            // refills them, so the decoration is not added again on each bind.
            apps.adapter = CategoryAdapter(itemView.context, ArrayList())
            apps.layoutManager = GridLayoutManager(itemView.context, 4)
            apps.addItemDecoration(WorkspaceAppDecoration(itemView.context))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder
    {
        val view = inflater.inflate(R.layout.workspace_item, parent, false)
        return CategoryHolder(view)
    }

    fun notifyItemChanged(cat: AKWorkspaceApplicationCategory)
    {
        // indexOf matches by equals, so cat or an equal category must be in the current list.
        notifyItemChanged(mCatList.indexOf(cat))
    }

    fun setClickListener(mClickListener: View.OnClickListener)
    {
        this.mClickListener = mClickListener
    }

    class CategoryAdapter(private val context: Context, catList: ArrayList<AKWorkspaceApplication>) : RecyclerView.Adapter<APPHolder>()
    {
        private var category: AKWorkspaceApplicationCategory? = null
        private val inflater = LayoutInflater.from(context)
        private var mAppList = catList
        var appClickListener: View.OnClickListener? = null

        override fun getItemCount(): Int
        {
            // a folded-up category shows at most 8 apps
            return if (category?.isFoldUp!!) Math.min(8, mAppList.size) else mAppList.size
        }

        fun refresh(appList: List<AKWorkspaceApplication>)
        {
            mAppList.clear()
            mAppList.addAll(appList)
            notifyDataSetChanged()
        }

        fun setIcon(app: AKWorkspaceApplication, holder: APPHolder)
        {
            val url = app.iconUrl
            val type = app.appType
            val defaultIcon: Int
            // An appType of 3 picks the bot placeholder, 2 the channel placeholder, and any other
            // value the generic app icon. The placeholder is passed to displayImage together with
            // the URL.
            when (type)
            {
                3    -> defaultIcon = R.drawable.ic_default_bot
                2    -> defaultIcon = R.drawable.ic_default_channel
                else -> defaultIcon = R.drawable.ic_default_app
            }
            AvatarManager.getInstance().displayImage(url, defaultIcon, holder.logo)
        }

        override fun onBindViewHolder(holder: APPHolder, position: Int)
        {
            val app = mAppList[position]
            holder.name.text = app.name
            // The tag lets the shared appClickListener read the tapped app from the clicked view.
            holder.iView.tag = app
            holder.iView.setOnClickListener(appClickListener)
            // Local apps that are not configured show a bundled resource icon. The logo is resized
            // to 32dp square by editing its existing layout params.
            if (app.isLocalApp && !app.isConfigured)
            {
                val layoutParams = holder.logo.layoutParams
                layoutParams.width = ViewUtils.dp2px(32F, context)
                layoutParams.height = ViewUtils.dp2px(32F, context)
                holder.logo.layoutParams = layoutParams
                AvatarManager.getInstance().displayResourceImage(holder.logo, app.iconRes)
            } else
            {
                setIcon(app, holder)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): APPHolder
        {
            val view = inflater.inflate(R.layout.workspace_app_item, parent, false)
            return APPHolder(view)
        }

        fun refresh(cat: AKWorkspaceApplicationCategory)
        {
            // The category is kept for the fold check in getItemCount, and its apps are copied
            // into mAppList.
            category = cat
            mAppList.clear()
            mAppList.addAll(cat.apps)
            notifyDataSetChanged()
        }
    }

    /**
     * Caches the cell views; iView is the whole cell and receives the tag and the click listener.
     */
    class APPHolder(iv: View) : RecyclerView.ViewHolder(iv)
    {
        var iView = iv
        var name: TextView
        var logo: ImageView

        init
        {
            name = iv.findViewById(R.id.tv_name)
            logo = iv.findViewById(R.id.iv_app_logo)
        }
    }
}
