/*
 * Checks tasks and shifts through MainViewModel, together with the reminders they schedule, using
 * Robolectric's shadow AlarmManager and NotificationManager. A task reminder fires at its due time
 * under the task id as request code. A shift reminder fires 30 minutes before the start under the
 * id plus 10000. A reminder time already past schedules nothing. Editing the task, turning the
 * reminder off or deleting it cancels the alarm.
 */
package com.example

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TasksAndShiftsTest {
    /**
     * These are getters, so each use takes the shadow of the current service.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val hour = 3_600_000L

    @After
    fun tearDown() = resetProcessState()

    @Test
    fun addTaskStoresItAndItsReminderArrives() {
        val vm = newViewModel()
        val due = System.currentTimeMillis() + hour
        // Details are trimmed and a blank location falls back to Ward.
        vm.addTask("Check drains", "  POD 2 drain output ", "  ", "STAT", due, reminderSet = true)
        // This due time is already past and the next task has reminderSet false, so only the first
        // task gets an alarm.
        vm.addTask("Past due", "", "ED", "HIGH", System.currentTimeMillis() - hour, reminderSet = true)
        vm.addTask("No reminder", "", "ED", "HIGH", due, reminderSet = false)

        val tasks = vm.await(vm.allTasks) { it.size == 3 }
        val task = tasks.first { it.title == "Check drains" }
        assertEquals(listOf("POD 2 drain output", "Ward", "STAT", due, true),
            listOf(task.details, task.locationTag, task.urgency, task.dueTimestamp, task.reminderSet))
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(due, alarm.triggerAtMs)
        // The request code is the task id, which lets a later update or delete find the same
        // alarm.
        assertEquals(task.id.toInt(), shadowOf(alarm.operation).requestCode)

        // Firing the alarm delivers the broadcast; the notification then appears under the task
        // id.
        alarms.fireAlarm(alarm)
        val posted = await { notifications.allNotifications.singleOrNull() }
        assertEquals("Task Due: Check drains", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(posted, notifications.getNotification(task.id.toInt()))
    }

    @Test
    fun tasksAreToggledEditedDeletedAndListedOpenAndUrgentFirst() {
        val vm = newViewModel()
        vm.addTask("Routine", "", "Ward", "ROUTINE")
        vm.addTask("High", "", "Ward", "HIGH")
        vm.addTask("Stat", "", "Ward", "STAT")
        var tasks = vm.await(vm.allTasks) { it.size == 3 }
        // Open tasks sort by urgency: STAT, then HIGH, then ROUTINE.
        assertEquals(listOf("Stat", "High", "Routine"), tasks.map { it.title })

        vm.toggleTaskCompleted(tasks[0])
        tasks = vm.await(vm.allTasks) { it.last().isCompleted }
        // A completed task moves to the end whatever its urgency.
        assertEquals(listOf("High", "Routine", "Stat"), tasks.map { it.title })

        val due = System.currentTimeMillis() + 2 * hour
        vm.updateTask(tasks[0].copy(title = "High edited", dueTimestamp = due, reminderSet = true))
        tasks = vm.await(vm.allTasks) { it[0].title == "High edited" }
        assertEquals(due, tasks[0].dueTimestamp)
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(due, alarm.triggerAtMs)
        assertEquals(tasks[0].id.toInt(), shadowOf(alarm.operation).requestCode)

        // Turning the reminder off, or deleting the task, cancels its alarm.
        vm.updateTask(tasks[0].copy(reminderSet = false))
        // The lambda yields null until no alarm remains.
        await { alarms.scheduledAlarms.isEmpty().takeIf { it } }
        vm.updateTask(tasks[0])
        await { alarms.scheduledAlarms.singleOrNull() }
        vm.deleteTask(tasks[0].id)
        assertEquals(listOf("Routine", "Stat"), vm.await(vm.allTasks) { it.size == 2 }.map { it.title })
        await { alarms.scheduledAlarms.isEmpty().takeIf { it } }
    }

    @Test
    fun addShiftRemindsHalfAnHourBeforeItsStart() {
        val vm = newViewModel()
        val start = System.currentTimeMillis() + 3 * hour
        vm.addShift("Night Call", "Trauma", start, start + 12 * hour, "", reminderEnabled = true)
        // This shift starts ten minutes from now, so a reminder 30 minutes earlier would already
        // be past and no alarm is set.
        vm.addShift("Early", "ICU", System.currentTimeMillis() + 10 * 60_000, start, "", reminderEnabled = true)

        val shifts = vm.await(vm.allShifts) { it.size == 2 }
        // Shifts are listed by start time.
        assertEquals(listOf("Early", "Night Call"), shifts.map { it.shiftType })
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(start - 30 * 60_000, alarm.triggerAtMs)
        // The 10000 offset keeps a shift's request code apart from task ids below that value.
        assertEquals(shifts[1].id.toInt() + 10000, shadowOf(alarm.operation).requestCode)

        vm.deleteShift(shifts[1])
        assertEquals(listOf("Early"), vm.await(vm.allShifts) { it.size == 1 }.map { it.shiftType })
        await { alarms.scheduledAlarms.isEmpty().takeIf { it } }
    }

    @Test
    fun triggerTestNotificationPostsIt() {
        // The notification list is read at once, without waiting, so the test notification is
        // posted during the call.
        newViewModel().triggerTestNotification()
        val posted = notifications.allNotifications.single()
        assertTrue(posted.extras.getString(Notification.EXTRA_TITLE)!!.contains("Test Notification"))
    }
}
