/*
 * Covers asking a question from a customer service screen opened for one lock, and the web page
 * that lists the user's questions. The first test seeds a lock titled 前门 and stores the sign-in
 * token, then fills the add-question form. An empty title is rejected before anything reaches the
 * server. Once a picture has been picked through the dialog and the activity result, the stored
 * question carries the title, the description, the lock's title and one picture under "slaves".
 * The second test checks that the questions page loads a URL ending in myServices with the
 * signed-in token.
 */
package com.belronex.lock.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.belronex.lock.R;
import com.belronex.lock.activity.AddQuestionActivity;
import com.belronex.lock.activity.CustomerServiceActivity;
import com.belronex.lock.activity.MyQuestionsActivity;
import com.belronex.lock.auth.ScreenTestBase;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Help: the user asks a question (with a picture) about a lock, and opens the page of their questions. */
public class QuestionsTest extends ScreenTestBase {

    @Test
    public void asksAQuestionWithAPictureAboutTheLock() throws Exception {
        String phone = "13800001331";
        JsonObject lock = new JsonObject();
        lock.addProperty("title", "前门");
        JsonObject model = new JsonObject();
        model.addProperty("type", 1);
        lock.add("device_model", model);
        // The returned id goes into the service intent as "device_id"; the question's device_title
        // of 前门 is checked against it at the end.
        long lockId = server.addLock(phone, lock);
        // The token is written under "token" with a synchronous commit, before any screen is
        // built.
        SPUtils.getInstance().put("token", signIn(phone), true);
        Application app = ApplicationProvider.getApplicationContext();
        // Storage permissions are granted up front, so that picking the picture does not stop at a
        // runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // As the lock screen (UnlockActivity) opens the customer service screen.
        Intent serviceIntent = new Intent(app, CustomerServiceActivity.class).putExtra("device_id", lockId);
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, serviceIntent).setup().get();
        // This click starts AddQuestionActivity, and its intent is taken unchanged, so whatever
        // the service screen passed on reaches the form.
        service.findViewById(R.id.tv_my_question).performClick();
        AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class,
                shadowOf(service).getNextStartedActivity()).setup().get();

        // Without a title nothing is sent.
        add.mEtDetail.setText("门锁连不上");
        add.mTvAddQuestion.performClick();
        // Both the toast and the still-empty server list are checked, which shows that a missing
        // title stops the send before any request.
        assertEquals("请填写标题", toast());
        assertTrue(server.questionsOf(phone).isEmpty());

        // The first picture slot opens a choose dialog, and its select-pic item starts an activity
        // for result, captured next.
        add.mIv0.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pic).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // A real 40×40 PNG is written to the cache dir, so the returned file URI points at a
        // decodable image.
        File photo = new File(app.getCacheDir(), "door.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Replays the picker's answer to the exact request intent, as RESULT_OK with the file URI
        // as data.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        add.mEtTitle.setText("蓝牙连接失败");
        add.mTvAddQuestion.performClick();
        // The send is asynchronous, so the toast is awaited; on success the form also finishes
        // itself.
        assertEquals("反馈成功,请到消息页面查看问题", awaitToast("反馈成功,请到消息页面查看问题"));
        assertTrue(add.isFinishing());

        List<JsonObject> questions = server.questionsOf(phone);
        assertEquals(1, questions.size());
        assertEquals("蓝牙连接失败", questions.get(0).get("title").getAsString());
        assertEquals("门锁连不上", questions.get(0).get("description").getAsString());
        assertEquals("前门", questions.get(0).get("device_title").getAsString());
        // One picture was picked, so exactly one entry is expected in slaves.
        assertEquals(1, questions.get(0).getAsJsonArray("slaves").size());
    }

    @Test
    public void opensThePageOfTheUsersQuestions() {
        String token = signIn("13800001332");
        SPUtils.getInstance().put("token", token, true);
        // As the message page's question item opens it.
        MyQuestionsActivity questions = Robolectric.buildActivity(MyQuestionsActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MyQuestionsActivity.class)).setup().get();
        // The page is a web view; its last loaded URL must end with myServices?token= followed by
        // the exact token that signIn returned.
        String url = shadowOf(questions.mWebView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("myServices?token=" + token));
    }
}
