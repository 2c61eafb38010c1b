package com.allatro.partner.home;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays UMeng's push cloud accepting an alias (the real library can't reach it here and answers
 * failure): records the alias and answers success.
 */
@Implements(PushAgent.class)
public class UmengCloudAcceptsAlias {

    static final List<String> ALIASES = new ArrayList<>();

    @Implementation
    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        ALIASES.add(alias + "|" + type);
        callBack.onMessage(true, "");
    }
}
