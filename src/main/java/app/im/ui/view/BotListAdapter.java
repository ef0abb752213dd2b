package app.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ak.im.module.BotInfo;
import ak.im.sdk.manager.AvatarManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.utils.ActivityNavigator;

/**
 * The followed bots, in the order given (sorted by the name they show), each section headed by its
 * initial letter ("#" for names not starting with a Latin letter); a tap opens the bot's screen.
 */
public class BotListAdapter extends RecyclerView.Adapter<BotListAdapter.Holder> {

    private final Context context;
    private final List<BotInfo> bots;

    public BotListAdapter(Context context, List<BotInfo> bots) {
        this.context = context;
        this.bots = bots;
    }

    /** The letter a bot is listed under. */
    static char sectionOf(BotInfo bot) {
        char c = bot.nickname == null || bot.nickname.isEmpty() ? '#' : Character.toUpperCase(bot.nickname.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    /** The position of the first bot listed under section; -1 if none is. */
    public int getPositionForSection(char section) {
        for (int i = 0; i < bots.size(); i++) {
            if (sectionOf(bots.get(i)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(LayoutRes.item_bot, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BotInfo bot = bots.get(position);
        char section = sectionOf(bot);
        boolean first = position == 0 || sectionOf(bots.get(position - 1)) != section;
        holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.letter.setText(String.valueOf(section));
        holder.name.setText(bot.nickname);
        AvatarManager.getInstance().displayBot(bot.avatarUrl, holder.avatar);
        holder.itemView.setOnClickListener(v -> ActivityNavigator.startBotInfoActivity(context, bot.name));
    }

    @Override
    public int getItemCount() {
        return bots.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView letter;
        final TextView name;
        final ImageView avatar;

        Holder(View view) {
            super(view);
            letter = view.findViewById(IdRes2.tv_catalog);
            name = view.findViewById(IdRes2.tv_bot_nickname);
            avatar = view.findViewById(IdRes2.iv_bot_avatar);
        }
    }
}
