/*
 * Drives the key list screen through the shared base helpers. Each test seeds keys on the server
 * with addKey(lock, type, title, state), opens KeyActivity for one key type, and reads the
 * laid-out rows back as joined text. Judging by the expected strings, each shown text is followed
 * by a bar, so checks use whole strings, prefixes or substrings. The tests cover the title and add
 * entry for each type, expanding a row, the offline fallback, opening the list from the key
 * settings screen, the key limit dialog, and reusing an IC card from another of the account's
 * locks.
 */
package com.belronex.lock.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belronex.lock.R;
import com.belronex.lock.activity.ActivateICActivity;
import com.belronex.lock.activity.KeyActivity;
import com.belronex.lock.activity.KeySettingsActivity;
import com.belronex.lock.model.database.Device;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: a lock's keys of one type, with their rows and menus. */
public class KeyListTest extends KeyTestBase {

    @Test
    public void listsTheFingerprintsOfALockWithTheirStates() {
        long lock = signedInWithLock("13800000101");
        // The last addKey argument is the key's state. A 1 shows the long-term validity text,
        // while a 0 shows the not-yet-effective text and a tap-to-activate link, as the row checks
        // below expect.
        keys().addKey(lock, 0, "右手食指", 1);
        keys().addKey(lock, 0, "左手拇指", 0);
        // A type 1 key is seeded so the type 0 list can be seen to leave it out.
        keys().addKey(lock, 1, "家门密码", 1);

        KeyActivity screen = keyList(lock, 0);

        assertEquals("门锁指纹", screen.mTvTitle.getText().toString());
        assertEquals("添加门锁指纹", screen.mTvEntry.getText().toString());
        List<View> rows = rows(screen.mRecyclerView);
        // Three rows: the group header first, then the two type 0 keys in the order they were
        // added.
        assertEquals(3, rows.size());
        assertEquals("我的指纹|", texts(rows.get(0)));
        assertTrue(texts(rows.get(1)).startsWith("右手食指|展开|有效时间：长期有效|"));
        assertTrue(texts(rows.get(2)).startsWith("左手拇指|展开|有效时间：未生效|"));
        assertTrue(texts(rows.get(2)).contains("点击生效"));
        // the rows of a group get their rounded backgrounds
        assertNotNull(rows.get(1).getBackground());
        assertNotNull(rows.get(2).getBackground());

        // Clicking a row expands it. The rows are read again, because the expanded row swaps its
        // toggle text and adds the name and delete items.
        rows.get(1).performClick();
        rows = rows(screen.mRecyclerView);
        assertTrue(texts(rows.get(1)).contains("收起|"));
        assertTrue(texts(rows.get(1)).contains("指纹名称|右手食指|删除指纹|"));
    }

    @Test
    public void eachKeyTypeHasItsTitleEntryAndRows() {
        long lock = signedInWithLock("13800000102");
        // Only an IC card (type 2) is seeded, so type 2 is the one type in the loop expected to
        // show rows; the other types fall back to the entry guide.
        keys().addKey(lock, 2, "蓝色加密卡", 1);
        // Each entry holds the key type to open, the expected title and the expected add-entry
        // text.
        String[][] types = {{"1", "门锁密码", "添加门锁密码"}, {"2", "IC卡", "激活IC卡"}, {"5", "身份证管理", "立即激活"},
                {"6", "人脸", "添加人脸"}};
        for (String[] type : types) {
            KeyActivity screen = keyList(lock, Integer.parseInt(type[0]));
            assertEquals(type[1], screen.mTvTitle.getText().toString());
            assertEquals(type[2], screen.mTvEntry.getText().toString());
            if (type[0].equals("2")) {
                assertTrue(listTexts(screen.mRecyclerView).startsWith("我的IC卡|蓝色加密卡|展开|"));
            } else {
                // no key of this type: the entry guide stands in for the list
                assertEquals(View.VISIBLE, screen.entryGuideView.getVisibility());
            }
            if (type[0].equals("6")) {
                // For the face type the guide carries its own empty-state text and add label.
                assertEquals("暂无人脸钥匙|添加人脸|", texts(screen.entryGuideView));
            }
        }
    }

    @Test
    public void offlineTheListShowsTheKeysLastLoaded() {
        long lock = signedInWithLock("13800000106");
        // The face list, opened with key type 6, is expected below to show this key seeded as type
        // 7.
        keys().addKey(lock, 7, "妈妈", 1);
        keys().addKey(lock, 6, "身份证A", 1);
        // Both lists are opened once while online, so there is a last-loaded copy to fall back on.
        keyList(lock, 6);
        keyList(lock, 5);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next open report no network and show the keys
        // loaded earlier.
        shadowOf(network).setActiveNetworkInfo(null);
        KeyActivity faces = keyList(lock, 6);
        assertEquals("暂无网络", toast());
        assertTrue(listTexts(faces.mRecyclerView).startsWith("我的人脸|妈妈|展开|"));
    }

    @Test
    public void theKeySettingsMenuOpensTheListsOfItsLock() {
        long lock = signedInWithLock("13800000103");
        keys().addKey(lock, 1, "保姆密码", 1);
        // The Device passed in the intent carries the lock id, the base's MAC and a title. The
        // settings screen shows that title as its own.
        Device device = new Device();
        device.setDeviceID(lock);
        device.setMac(MAC);
        device.setTitle("前门");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeySettingsActivity.class);
        intent.putExtra("device", device);
        KeySettingsActivity settings = start(KeySettingsActivity.class, intent);
        assertEquals("前门", settings.mTvTitle.getText().toString());

        // Tapping the password entry starts KeyActivity. next() checks which screen was started
        // before the test runs it with that intent.
        settings.findViewById(R.id.fl_pwd_settings).performClick();
        KeyActivity passwords = start(KeyActivity.class, next(settings, KeyActivity.class));
        assertEquals("门锁密码", passwords.mTvTitle.getText().toString());
        assertTrue(listTexts(passwords.mRecyclerView).contains("我的密码|保姆密码|"));
    }

    @Test
    public void aFullLockRefusesNewKeys() {
        long lock = signedInWithLock("13800000104");
        // One hundred valid fingerprints fill the lock. Adding a password (type 1) is then
        // refused, so the limit counts keys across types.
        for (int i = 0; i < 100; i++) {
            keys().addKey(lock, 0, "指纹" + i, 1);
        }
        KeyActivity screen = addEntry(lock, 1);
        assertTrue(dialogTexts().contains("钥匙数量已达上限|您的有效钥匙数量已达到上限|"));
    }

    @Test
    public void offersTheCardsOfTheAccountsOtherLocksBeforeActivating() {
        long home = signedInWithLock("13800000105");
        // The second lock belongs to the same account. Its card carries card_number 4660, which is
        // expected back as the "ids" extra.
        long office = addLock("13800000105", "{mac:'D0:B5:C2:00:00:09',title:'办公室'}");
        keys().addKey(office, 2, "工牌", 1).addProperty("card_number", 4660);

        KeyActivity screen = addEntry(home, 2);
        // The add entry opens a dialog that lists the cards of the account's other locks.
        RecyclerView cards = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        List<View> rows = rows(cards);
        assertEquals("工牌|", texts(rows.get(0)));
        View useExisting = ShadowDialog.getLatestDialog().findViewById(R.id.tv_active_exits);
        // The use-existing button stays disabled until a card row is selected.
        assertFalse(useExisting.isEnabled());

        rows.get(0).performClick();
        assertTrue(rows(cards).get(0).isSelected());
        assertTrue(useExisting.isEnabled());
        useExisting.performClick();
        Intent activate = next(screen, ActivateICActivity.class);
        // The chosen card's number arrives as a string, and device_id names the lock being added
        // to, not the lock that owns the card.
        assertEquals("4660", activate.getStringExtra("ids"));
        assertEquals(home, activate.getLongExtra("device_id", 0));
    }
}
