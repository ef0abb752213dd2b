/*
 * Shows the organisation name and introduction of a channel. It finds the channel among the
 * channel manager's temporary channels by the name passed in the intent extra. The screen opens
 * with the layout's own texts when no channel is found.
 */
package app.im.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import ak.im.module.ChannelInfo;
import ak.im.sdk.manager.ChannelManager;
import app.im.IdRes2;
import app.im.LayoutRes;

/**
 * The organisation behind a channel (extra "12CFF710F2357181": the channel's name), as last told
 * by the server, with the channel's introduction.
 */
public class ChannelOrgIntroActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_channel_org_intro);
        TextView title = findViewById(IdRes2.tv_title_back);
        title.setOnClickListener(v -> finish());
        // The lookup is by the extra's value as a name; a missing extra or unknown name gives
        // null.
        ChannelInfo channel = ChannelManager.getSingleton().getTempChannelByName(getIntent().getStringExtra("12CFF710F2357181"));
        if (channel != null) {
            // The back text doubles as the title, replaced by the channel's nickname once the
            // channel is found.
            title.setText(channel.nickname);
            ((TextView) findViewById(IdRes2.tv_org_name)).setText(channel.organization);
            ((TextView) findViewById(IdRes2.tv_org_intro)).setText(channel.introduction);
        }
    }
}
