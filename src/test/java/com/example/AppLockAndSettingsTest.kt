/*
 * Checks the app lock and the saved settings through MainViewModel. The default master password
 * unlocks the app and activates the device. After that, a new view model starts unlocked until a
 * device PIN is set. A custom password or PIN then unlocks, and input is trimmed. The assertions
 * also show how blank updates are handled.
 */
package com.example

import com.example.data.AppPreferencesManager
import com.example.data.AppPreferencesManager.Companion.DEFAULT_MASTER_PASSWORD
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLockAndSettingsTest {
    @After
    fun tearDown() = resetProcessState()

    @Test
    fun theAppPasswordActivatesTheDeviceThenThePinUnlocks() {
        val vm = newViewModel()
        assertFalse(vm.isAppUnlocked.value)
        assertFalse(vm.unlockApp("guess"))
        // A wrong password leaves both the unlock flag and the activation flag false.
        assertFalse(vm.isAppUnlocked.value || vm.isDeviceActivated.value)

        // The padded password still unlocks, so input is trimmed before comparison.
        assertTrue(vm.unlockApp(" $DEFAULT_MASTER_PASSWORD "))
        assertTrue(vm.isAppUnlocked.value && vm.isDeviceActivated.value)
        vm.lockApp()
        assertFalse(vm.isAppUnlocked.value)
        // Once the device is activated and no PIN is set, a fresh view model starts unlocked.
        assertTrue(newViewModel().isAppUnlocked.value)

        vm.updateDevicePin("2468")
        // Setting a PIN makes a new view model start locked again.
        assertFalse(newViewModel().isAppUnlocked.value)
        assertFalse(vm.unlockApp("1357"))
        assertTrue(vm.unlockApp("2468"))
        vm.lockApp()
        // The master password still works alongside the PIN because no custom password has been
        // set.
        assertTrue(vm.unlockApp(DEFAULT_MASTER_PASSWORD))
    }

    @Test
    fun unlockFollowsANewPasswordAndPin() {
        val vm = newViewModel()
        vm.updateDevicePin(" 2468 ")
        // A PIN does not unlock on its own before the password has activated the device.
        assertFalse(vm.unlockApp("2468"))

        vm.updateAppPassword("  Suture-99 ")
        // A blank password update is ignored and the previous value is kept.
        vm.updateAppPassword("   ")
        assertEquals("Suture-99", vm.appPassword.value)
        // Once a custom password exists, the default master password stops unlocking.
        assertFalse(vm.unlockApp(DEFAULT_MASTER_PASSWORD))
        assertTrue(vm.unlockApp("Suture-99"))
        vm.lockApp()
        assertTrue(vm.unlockApp("2468"))

        vm.updateDevicePin("  ")
        // Unlike a blank password, a blank PIN is stored as empty, which clears it; afterwards
        // neither the old PIN nor an empty string unlocks.
        assertEquals("", vm.devicePin.value)
        vm.lockApp()
        assertFalse(vm.unlockApp("2468") || vm.unlockApp(""))
    }

    @Test
    fun settingsAreSavedAndReadBack() {
        val vm = newViewModel()
        vm.saveUserDepartment("  Urology ")
        // A blank department is ignored, as a blank password is.
        vm.saveUserDepartment("   ")
        vm.saveApiKey("  test-api-key  ")
        vm.saveSelectedModel("gemini-2.5-pro")
        vm.saveCustomPrompt("Only clinical vignettes.")

        val expected = listOf("Urology", "test-api-key", "gemini-2.5-pro", "Only clinical vignettes.")
        assertEquals(expected, listOf(vm.userDepartment.value, vm.apiKey.value, vm.selectedModel.value, vm.customPrompt.value))
        // A new AppPreferencesManager reads back the same values, so they were persisted and not
        // only held in the view model's state.
        val reread = AppPreferencesManager(app)
        assertEquals(expected, listOf(reread.userDepartment.value, reread.apiKey.value, reread.selectedModel.value, reread.customPrompt.value))
    }
}
