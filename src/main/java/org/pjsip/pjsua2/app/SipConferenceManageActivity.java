package org.pjsip.pjsua2.app;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.im.ui.activity.OldActivity;

/**
 * Conference management: the members of the current SIP conference and whether each is in the
 * room; tapping a member who is in the room asks VoIpManager to remove them (the caller's right).
 */
public class SipConferenceManageActivity extends OldActivity {
    private final ArrayList<CallParty> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            SipCall call = VoIpManager.getInstance().getmCurrentCall();
            CallParty party = shown.get(position);
            if (call != null && party.isInRoom() && !party.isCaller()) {
                VoIpManager.getInstance().kickMemberFormSipConference(party.name);
                party.setInRoom(false);
                refresh();
            }
        });
        setContentView(list);
        refresh();
    }

    private void refresh() {
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        shown.clear();
        adapter.clear();
        if (call == null) {
            finish();
            return;
        }
        for (CallParty p : call.callees) {
            shown.add(p);
            adapter.add((p.nick != null ? p.nick : p.name) + (p.isInRoom() ? "" : " ..."));
        }
    }
}
