package com.tapsdk.friends;

import android.app.Activity;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.example.FriendsExample;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;

import sandbox.GameServer;

/** A test class's game server, LeanCloud pointed at it; friends initialised against it; its users. */
public class FriendsServer extends ExternalResource {
    private GameServer server;
    private int users;

    @Override
    protected void before() throws IOException {
        server = GameServer.start();
        FriendsExample.startLeanCloud(server);
    }

    @Override
    protected void after() {
        try {
            server.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** friends initialised (once per process: a later call changes nothing) */
    void init() {
        IscTapFriendsService.init(Robolectric.buildActivity(Activity.class).setup().get(), FriendsExample.tapConfig(server));
    }

    String webSocketUrl() {
        return server.webSocketUrl();
    }

    /** a new user, signed in */
    TDSUser user(String nickname) {
        return FriendsExample.signUp("user" + ++users, nickname);
    }
}
