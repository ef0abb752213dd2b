/*
 * Lists the channels the user follows and opens a channel's article list on tap. Each time the
 * fragment resumes, the list is refilled from ChannelManager. The channels list and the adapter's
 * rows are kept in the same order, so a tapped row's position indexes the matching ChannelInfo. A
 * text shows in place of the list when nothing is followed.
 */
package ak.im.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ak.im.module.ChannelInfo;
import ak.im.sdk.manager.ChannelManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.utils.ActivityNavigator;

/**
 * The main screen's news tab: the channels the user follows; a tap opens the channel's articles.
 */
public class NewsFragment extends Fragment {

    private ListView listView;
    private final List<ChannelInfo> channels = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_news, container, false);
        listView = view.findViewById(IdRes2.lv_news);
        emptyView = view.findViewById(IdRes2.tv_news_empty);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // The position is looked up in channels at click time. This works because onResume clears
        // and refills both lists together, in the same order.
        listView.setOnItemClickListener((parent, v, position, id) ->
                ActivityNavigator.startArticleListActivity(requireActivity(), channels.get(position).name));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        channels.clear();
        channels.addAll(ChannelManager.getSingleton().getFollowedChannels());
        adapter.clear();
        for (ChannelInfo channel : channels) {
            // A channel without a nickname shows its name instead.
            adapter.add(channel.nickname != null ? channel.nickname : channel.name);
        }
        emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void scrollToHead() {
        // Before onCreateView has run there is no list, so the call does nothing.
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
