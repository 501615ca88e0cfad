/*
 * Tests the reminder settings: the switch, the time picker, the alarm they schedule, the
 * notification that alarm produces, and Main scheduling the alarm only once. Each test starts from
 * a Main that has run once and a Preferences screen opened from it. AlarmManager's shadow is used
 * to read what was scheduled.
 */
package com.seltatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seltatix.TestHelp;
import com.seltatix.utils.HandleSharePref;
import com.seltatix.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import daily.horoscope.horoscopo.diario.R;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	ActivityController<Main> mainController;
	Preferences preferences;
	ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		mainController = Robolectric.buildActivity(Main.class).setup();
		preferences = TestHelp.open(mainController.get(), R.id.imageViewPreferences, Preferences.class).get();
		// The shadow lists alarms scheduled through AlarmManager, so the tests can read their
		// times, intervals and PendingIntents.
		alarms = shadowOf((AlarmManager) preferences.getSystemService(Context.ALARM_SERVICE));
	}

	private String time() {
		return ((TextView) preferences.findViewById(R.id.textViewTime)).getText().toString();
	}

	private CheckBox checkBox() {
		return (CheckBox) preferences.findViewById(R.id.checkBox1);
	}

	@Test
	public void pickedTimeSchedulesTheReminderThatOpensMain() throws Exception {
		assertTrue(checkBox().isChecked());
		// The defaults of hour 9 and minute 0 show as 09:00.
		assertEquals("09:00", time());

		// Turning the reminder off first shows that picking a time turns it back on.
		checkBox().performClick();
		preferences.findViewById(R.id.layoutSetTime).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 7 and minute 5 are shown zero-padded as 07:05.
		dialog.updateTime(7, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:05", time());
		assertTrue(checkBox().isChecked() && HandleSharePref.getDailyUpdates(preferences));

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));
		// The trigger is always in the future, because Utils.startAlarm moves a time already
		// passed today to tomorrow.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// Sending the alarm's PendingIntent delivers the broadcast, and idling runs
		// DailyReminderReceiver.onReceive.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) preferences.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Your horoscope for today is ready.", shadowOf(notification).getContentText().toString());
		// Tapping the notification must lead to Main.
		assertEquals(Main.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		preferences.findViewById(R.id.layoutBack).performClick();
		assertTrue(preferences.isFinishing());
	}

	@Test
	public void checkBoxTurnsTheReminderOffAndOn() {
		checkBox().performClick();
		// Switching off hides the time, clears the setting and cancels the alarm.
		assertEquals("Off", time());
		assertFalse(HandleSharePref.getDailyUpdates(preferences));
		assertNull(alarms.getNextScheduledAlarm());

		// Switched back on, the default 09:00 returns and an alarm is set for 9, with the
		// registered flag set.
		checkBox().performClick();
		assertEquals("09:00", time());
		assertTrue(HandleSharePref.getDailyUpdates(preferences) && HandleSharePref.getAlarmRegistered(preferences));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));

		// A second switch-off cancels the alarm again.
		checkBox().performClick();
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void mainRegistersTheReminderOnlyTheFirstTime() {
		// Destroying the first Main shows that it had already set the flag and scheduled exactly
		// one alarm.
		mainController.pause().stop().destroy();
		assertTrue(HandleSharePref.getAlarmRegistered(preferences));
		assertEquals(1, alarms.getScheduledAlarms().size());

		// After cancelling, a new Main sees the flag and schedules nothing, so no alarm remains.
		Utils.cancelAlarm(preferences);
		Robolectric.buildActivity(Main.class).setup().pause().stop().destroy();
		assertNull(alarms.getNextScheduledAlarm());
	}
}
