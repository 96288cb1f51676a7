package com.belronex.lock.ble;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import app.ble.connect.BleConnector;
import app.common.PacketCodec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules of BleConnector that the screens rest on: its states, retries, and replies that fail validation. */
public class BleConnectorTest extends BleTestBase {

    private static final String KEEP = PacketCodec.buildFrameWithPayload(0x14, 1, null);
    /** An unlock frame whose checksum byte is wrong: the lock answers it with the single byte 03. */
    private static final String BAD_FRAME = "1906000005020300";

    private final List<Integer> states = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    @Test
    public void connectsKeepsTheLinkAndDropsItOnAnUnreadableReply() {
        BleConnector connector = BleConnector.getInstance();
        connector.setStateListener(states::add);
        connector.connect(LOCK);
        idle(1000);
        assertEquals("[0, 3]", states.toString());
        connector.keepConnect(KEEP);
        idle(500);
        assertEquals("[0, 3, 8]", states.toString());
        connector.writeIfConnected(BAD_FRAME);
        idle(500);
        assertEquals("[0, 3, 8, 4]", states.toString());
        assertEquals(4, connector.queryConnectState());

        // A listener set "with keep" is handed the unreadable reply instead, and the link stays.
        states.clear();
        connector.setStateListenerWithKeep(states::add, true);
        connector.setDataListener(data -> errors.add(PacketCodec.describeError(data)));
        connector.connect(LOCK);
        idle(1000);
        connector.keepConnect(KEEP);
        idle(500);
        connector.writeIfConnected(BAD_FRAME);
        idle(500);
        assertEquals("[Alice 校验不通过]", errors.toString());
        assertEquals("[0, 3, 8]", states.toString());

        // Bluetooth switched off ends the session.
        BluetoothAdapter.getDefaultAdapter().disable();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(100);
        assertEquals("[0, 3, 8, 9]", states.toString());
    }

    @Test
    public void aLockOutOfRangeTimesOut() {
        BleConnector connector = BleConnector.getInstance();
        // Without a retry the library's timeout is reported (2).
        connector.setStateListener(states::add);
        connector.connectWithRetry("D0:B5:C2:00:00:09", false);
        idle(11_000);
        assertEquals("[0, 2]", states.toString());

        // With the retry, the connector's own timeout ends the session while the retry waits (1).
        states.clear();
        connector.setStateListener(states::add);
        connector.connect("D0:B5:C2:00:00:09");
        idle(11_000);
        assertEquals("[0, 1]", states.toString());
        idle(11_000);
        assertEquals("[0, 1]", states.toString());

        // A command before the lock accepted the keep-connect is refused (4); the listener stays.
        connector.setStateListener(states::add);
        connector.sendCommand(KEEP);
        assertEquals("[0, 1, 4]", states.toString());
    }
}
