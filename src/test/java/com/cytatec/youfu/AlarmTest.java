/*
 * Robolectric tests of the two alarm broadcasts. The first sends the alarm receiver a message and
 * follows the screen it starts. It checks the dialog text, the sound and the vibration, then taps
 * confirm and checks that all three stop and the screen finishes. The second starts the home
 * screen for a saved login and sends the location alarm. It runs the service that alarm asks for
 * by hand, then waits until the local backend holds that user's new position.
 */
package com.cytatec.youfu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytatec.youfu.amyframe.service.AlarmLocationReceiver;
import com.cytatec.youfu.amyframe.service.LocationUpService;
import com.cytatec.youfu.module.alarm.ClockAlarmActivity;
import com.cytatec.youfu.module.alarm.LoongggAlarmReceiver;
import com.cytatec.youfu.module.alarm.SimpleDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import localbackend.Store;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm broadcast opens the alarm screen with its message; closing it stops sound and vibration. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void alarmShowsItsMessageAndClosingStopsTheSound() {
        Application app = RuntimeEnvironment.getApplication();
        // The device's decoder knows the alarm sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.in_call_alarm),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        // soundOrVibrator 2 is the case the assertions below expect to start both the player and
        // the vibrator.
        app.sendBroadcast(new Intent(app, LoongggAlarmReceiver.class).putExtra("msg", "上门服务 王先生 14:00").putExtra("soundOrVibrator", 2));
        // Waits for the Intent the receiver starts, passing over Intents without a component, and
        // creates the activity from it.
        Activity alarm = AppDriver.nextScreen();
        assertTrue(alarm instanceof ClockAlarmActivity);

        SimpleDialog dialog = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text is searched over every TextView under the dialog's content view, so it matches
        // wherever the layout places the message.
        assertTrue(texts(dialog.findViewById(android.R.id.content)).contains("上门服务 王先生 14:00"));
        // The player is read by reflection, so the test depends on the activity keeping it in a
        // field named "mediaPlayer".
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(alarm, "mediaPlayer"));
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(shadowOf(vibrator).isVibrating());

        dialog.bt_confirm.performClick();
        // END is the state a MediaPlayer reaches after release(), so a player that was only
        // stopped or paused fails here.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(dialog.isShowing());
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void locationAlarmUploadsTheSignedInEngineersPosition() {
        // Clears static App state and points the app at a backend fresh from its seed data, so a
        // user or position left by another test can't satisfy the checks.
        AppDriver.freshApp();
        AppDriver.saveLogin("13800138000", "abc12345");
        HomeTabTest.startHome();
        HomeTabTest.lastKnownAt(22.54, 113.95);

        Application app = RuntimeEnvironment.getApplication();
        // The receiver does not upload by itself; it starts a service, and the Intent for that
        // service is picked up below.
        app.sendBroadcast(new Intent(app, AlarmLocationReceiver.class));
        AppDriver.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the recorded Intent and given one start command.
        Robolectric.buildService(LocationUpService.class, started).create().startCommand(0, 1);
        JsonObject me = AppDriver.backend().store().userByMobile("13800138000");
        // The upload answers on OkHttp threads, so the main looper is pumped until the record has
        // a longitude; the check reads the object fetched above, so it passes only if the backend
        // writes onto that record.
        AppDriver.waitFor(() -> me.has("longitude"));
        assertEquals("22.54", Store.str(me, "latitude"));
        assertEquals("113.95", Store.str(me, "longitude"));
    }

    /**
     * Depth-first walk that collects the text of every TextView, Button subclasses included,
     * whether or not it is visible.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
