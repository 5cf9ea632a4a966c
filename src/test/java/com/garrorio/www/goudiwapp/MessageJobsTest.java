/*
 * Runs the messages journey for a fresh user. The test copies user 1's seeded messages to that
 * user, then walks the message center, the logistics and service lists, deletion and the settings
 * switches, comparing each step with the server's message state. open and server come from
 * AccountJobsTest: a single static import takes precedence over JobTestSupport's on-demand import.
 * setUp and tearDown call that class's init and closeAll around every test.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.AccountJobsTest.open;
import static com.garrorio.www.goudiwapp.AccountJobsTest.server;
import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubserver.ShopServer.num;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;

import com.garrorio.www.goudiwapp.activity.message.LogisticsMessageActivity;
import com.garrorio.www.goudiwapp.activity.message.MessageActivity;
import com.garrorio.www.goudiwapp.activity.message.ServiceMessageActivity;
import com.garrorio.www.goudiwapp.activity.message.SetupActivity;
import com.garrorio.www.goudiwapp.activity.mine.LogisticsActivity;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.controller.VolleyController;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

/** J48 messages: summaries, logistics and service lists, read on tap, delete one / a type / all, switches. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    @Before
    public void setUp() {
        AccountJobsTest.init();
    }

    @After
    public void tearDown() {
        AccountJobsTest.closeAll();
    }

    /** The messages of user uid, of a type (0 = all). */
    private static List<JsonObject> messages(long uid, int type) {
        // Filters the live server objects by owner; a type of 0 keeps every type.
        return ShopServer.list(server.state.getAsJsonArray("messages")).stream()
                .filter(m -> num(m, "user") == uid && (type == 0 || num(m, "type") == type)).collect(Collectors.toList());
    }

    private static JsonObject newest(long uid, int type) {
        // Picks the newest message by comparing create_time as strings, which orders correctly
        // only while all times share one fixed-width format. get() throws if the user has no
        // message of that type.
        return messages(uid, type).stream().max((x, y) -> x.get("create_time").getAsString().compareTo(y.get("create_time").getAsString())).get();
    }

    /** Row 0 of a message list, as the list's adapter makes it. */
    private static View row(Activity a, int count) {
        ListView lv = a.findViewById(R.id.log_message_lv);
        // Waiting for the expected count makes sure the list has reloaded after the last action.
        // Row 0 is then built fresh from the adapter.
        waitFor(() -> lv.getAdapter().getCount() == count);
        return lv.getAdapter().getView(0, null, lv);
    }

    @Test
    public void j48MessagesReadDeleteAndSettings() {
        JsonObject u = AccountJobsTest.newUser(true);
        long uid = u.get("id").getAsLong();
        synchronized (server) {
            JsonArray all = server.state.getAsJsonArray("messages");
            // The new ids continue from the largest existing id, so the copies never collide with
            // existing messages. The lock keeps the server from reading the array while it grows.
            long id = ShopServer.list(all).stream().mapToLong(m -> num(m, "id")).max().getAsLong();
            // The test relies on user 1 having both logistics (type 1) and service (type 3)
            // messages to copy.
            for (JsonObject m : messages(1, 0)) {
                JsonObject c = m.deepCopy();
                c.addProperty("id", ++id);
                c.addProperty("user", uid);
                all.add(c);
            }
        }
        List<JsonObject> logs = messages(uid, 1);
        // newest is the server's own object, so the read flag checked below shows the server's
        // update.
        JsonObject newest = newest(uid, 1);

        Activity center = open(MessageActivity.class, APPIntent.getMessageActivity(AccountJobsTest.ctx));
        assertEquals(newest.get("content").getAsString(), text(center, R.id.log_tv));
        assertFalse(text(center, R.id.log_time_tv).isEmpty());

        click(center, R.id.message_log_ly);
        Activity log = open(LogisticsMessageActivity.class, next(center, LogisticsMessageActivity.class));
        // Tapping a logistics message must open LogisticsActivity with the message's number and
        // mark the message read.
        click(row(log, logs.size()).findViewById(R.id.message_content));
        assertEquals(newest.get("number").getAsString(), next(log, LogisticsActivity.class).getStringExtra("NUMBER"));
        assertEquals(1, num(newest, "read"));
        click(row(log, logs.size()).findViewById(R.id.log_message_delete_tv));
        waitToast("删除成功");
        // Blocks until the list has shrunk by one row.
        row(log, logs.size() - 1);
        assertEquals(logs.size() - 1, messages(uid, 1).size());

        click(center, R.id.message_service_ly);
        Activity service = open(ServiceMessageActivity.class, next(center, ServiceMessageActivity.class));
        int services = messages(uid, 3).size();
        JsonObject first = newest(uid, 3);
        // Forced unread first, so the assertion that follows proves the tap marked it read.
        first.addProperty("read", 0);
        click(row(service, services).findViewById(R.id.message_content));
        assertEquals(1, num(first, "read"));

        click(center, R.id.service_del_btn);
        // Deleting all service messages must leave the summary showing its empty text.
        waitFor(() -> "暂无消息".equals(text(center, R.id.service_tv)));
        assertEquals(0, messages(uid, 3).size());

        click(center, R.id.iv_set);
        Activity setup = open(SetupActivity.class, next(center, SetupActivity.class));
        SwitchCompat logistics = setup.findViewById(R.id.setup_log_switch);
        assertTrue(logistics.isChecked());
        // Turning the logistics switch off must set the user's wuliu field to 0 on the server.
        logistics.setChecked(false);
        idle();
        assertEquals(0, num(u, "wuliu"));
        click(setup, R.id.setup_delete_btn);
        // The delete button in the settings removes every message of the user, whatever its type.
        assertEquals(0, messages(uid, 0).size());
        assertEquals("删除成功", toast());
    }

    /** After VolleyController.cancelRequest the settings still load; with the server unreachable a switch goes back once and delete fails with a toast. */
    @Test
    public void settingsAfterCancelRequestAndWithTheServerUnreachable() {
        AccountJobsTest.newUser(true);
        // Cancelling outstanding requests first must not stop the settings screen from loading its
        // switches.
        VolleyController.getInstance().cancelRequest();
        Activity setup = open(SetupActivity.class, APPIntent.getSetupActivity(AccountJobsTest.ctx));
        SwitchCompat logistics = setup.findViewById(R.id.setup_log_switch);
        assertTrue(logistics.isChecked());
        // Nothing listens on port 1 of the loopback address, so every request in the block fails
        // at once.
        withApi("http://127.0.0.1:1/", () -> {
            logistics.setChecked(false);
            idle();
            // After the failed update the switch must be checked again, and no dialog may still be
            // showing.
            assertTrue(logistics.isChecked());
            assertFalse(loading());
            click(setup, R.id.setup_delete_btn);
            // The failed delete is reported only through this toast.
            assertEquals("与服务器连接失败", toast());
        });
    }
}
