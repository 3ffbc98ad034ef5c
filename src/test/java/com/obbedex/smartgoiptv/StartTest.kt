/*
 * Runs MainActivity under Robolectric against TestBackend and checks where a start ends up for
 * each saved-session state. Each test first sets or clears the session through TokenManager,
 * TestBackend or AuthRepository, then launches the activity and waits for French UI texts or
 * content descriptions, because screens load asynchronously. The first test also saves a
 * screenshot and the visible texts to files. The last test checks that account settings are read
 * at start and written back from Settings.
 */
package com.obbedex.smartgoiptv

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.data.repository.UserRepository
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.TokenManager
import com.obbedex.smartgoiptv.data.repository.AuthRepository
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import com.obbedex.smartgoiptv.network.models.ApiResult
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, and the README's start command (`mvn -B test -Dtest=StartTest`): the backend
 * stand-in runs on 127.0.0.1, the host settings point at it, MainActivity starts under
 * Robolectric, and [start] writes a screenshot and the texts on screen into target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartTest {
    /**
     * An empty rule is used because ActivityScenario launches the activity itself. The rule only
     * finds nodes and waits.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Polls the unmerged tree for up to 20,000 ms until a node matches, so text inside merged
     * parents is found too. On timeout, waitUntil throws and the test fails.
     */
    private fun waitFor(matcher: androidx.compose.ui.test.SemanticsMatcher) =
        rule.waitUntil(20_000) { rule.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun start() {
        // A new user: no saved session.
        TokenManager.getInstance(TestBackend.connect()).clearAll()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waiting for the loading text first shows that the splash ran before login appeared.
        waitFor(hasText(FrenchStrings.loading))  // the splash's last step
        waitFor(hasText(FrenchStrings.loginButton))
        // Lets composition settle so the screenshot shows the final frame.
        rule.waitForIdle()
        // The output folder is under the app.buildDir system property, falling back to target, and
        // mkdirs creates it if needed.
        val dir = File(System.getProperty("app.buildDir", "target"), "start").apply { mkdirs() }
        // onActivity runs on the main thread. The decor view is drawn into an ARGB_8888 bitmap of
        // its own size and written as PNG.
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(dir, "start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Collects both Text and EditableText from every node that has text, flattens them into
        // strings, and drops blank ones.
        val texts = rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node -> (node.config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText))).map { it.text } }
            .filter { it.isNotBlank() }
        // One text per line, with a trailing newline.
        File(dir, "texts.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("START screenshot ${File(dir, "start.png").absolutePath}\nSTART texts on screen:\n" + texts.joinToString("\n"))
        scenario.close()
    }

    @Test
    fun aSavedSessionGoesFromSplashToHome() {
        // Saves a session so the splash goes on to home instead of login.
        TestBackend.signIn()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor(hasText(FrenchStrings.loading))
        // The home header's search button.
        waitFor(hasContentDescription("Search"))
        scenario.close()
    }

    /** A new user's MainActivity at its login screen. */
    private fun launchAtLogin(): ActivityScenario<MainActivity> {
        // Clears any saved session so the launch shows login, then waits until the login button
        // appears.
        TokenManager.getInstance(TestBackend.connect()).clearAll()
        return ActivityScenario.launch(MainActivity::class.java).also { waitFor(hasText(FrenchStrings.loginButton)) }
    }

    @Test
    fun anExpiredAccountSignedInByPasswordGetsTheExpiredScreenWhoseButtonLeadsToLogin() {
        val scenario = launchAtLogin()
        // The fields are found by their label texts and filled before the login button is clicked.
        rule.onNodeWithText(FrenchStrings.loginUsername).performTextInput("family")
        rule.onNodeWithText(FrenchStrings.loginPassword).performTextInput("family2024")
        rule.onNodeWithText(FrenchStrings.loginButton).performClick()
        waitFor(hasText(FrenchStrings.subscriptionExpiredTitle))
        rule.onNodeWithText(FrenchStrings.subscriptionGoBack).performClick()
        waitFor(hasText(FrenchStrings.loginButton))
        // Going back from the expired screen must also end the session, not just change the
        // screen.
        assertFalse(NetworkModule.tokenManagerInstance.isLoggedIn())
        scenario.close()
    }

    @Test
    fun anExpiredAccountSignedInByActivationCodeGetsTheExpiredScreen() {
        val scenario = launchAtLogin()
        // Switches to the activation-code form, whose field is found by its French label.
        rule.onNodeWithText(FrenchStrings.accessCodeButton).performClick()
        rule.onNodeWithText("Code d'activation").performTextInput("735105")
        rule.onNodeWithText(FrenchStrings.loginEnterCode).performClick()
        waitFor(hasText(FrenchStrings.subscriptionExpiredTitle))
        scenario.close()
    }

    @Test
    fun anExpiredSavedSessionGoesFromSplashToTheExpiredScreen() {
        // Logs in through AuthRepository before launch, so the expired account is found from the
        // saved session at the splash.
        runBlocking { AuthRepository(TestBackend.connect()).login("family", "family2024") }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor(hasText(FrenchStrings.subscriptionExpiredTitle))
        scenario.close()
    }

    @Test
    fun withTheStandInStoppedTheNoNetworkScreenShowsAndRetryBringsHomeBack() {
        TestBackend.signIn()
        val stub = TestBackend.stub
        val port = stub.port
        // The server is stopped before launch, so the splash's requests fail.
        stub.stop()
        val scenario = try {
            ActivityScenario.launch(MainActivity::class.java).also { waitFor(hasText(FrenchStrings.noInternetTitle)) }
        } finally {
            // Restarts on the same port even if the wait above throws, so the retry below and any
            // later test reach the server again.
            stub.start(port)
        }
        // After the restart, retry must load home: a section card and the featured banner.
        rule.onNodeWithText(FrenchStrings.retry).performClick()
        // A home section card and the featured movie's banner.
        waitFor(hasText("Live TV"))
        waitFor(hasText("Iron Harbour"))
        scenario.close()
    }

    /**
     * A saved session's start reads the account's settings (autoplay off, as another device left
     * it), and turning autoplay on in Settings reaches user/settings.
     */
    @Test
    // Wide enough for the home header's buttons.
    @Config(qualifiers = "w1280dp-h900dp")
    fun aStartReadsTheAccountsSettingsAndSettingsSavesThem() {
        val context = freshContext(AppSettingsManager::class.java to "instance")
        TestBackend.signIn()
        val settings = AppSettingsManager.getInstance(context)
        // The account gets autoplay off while the local value is set back to on. The wait below
        // can only pass if the start copies the account value over the local one.
        settings.autoplayEnabled = false
        runBlocking { settings.saveToBackend() }
        settings.autoplayEnabled = true
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // The Profile button shows the home header has loaded. Clicking it leads on to Settings.
        waitFor(hasContentDescription("Profile"))
        // Passes once the start has read the account's settings and turned local autoplay off.
        rule.waitUntil(20_000) { !settings.autoplayEnabled }
        rule.onNodeWithContentDescription("Profile").performClick()
        rule.onNodeWithText(FrenchStrings.settingsPlayback).performClick()
        // The Playback card's switches; autoplay comes first.
        rule.onAllNodes(isToggleable()).onFirst().assertIsOff().performClick()
        // Reads the account directly from the server.
        val server = UserRepository.getInstance(context)
        // Polls because the save runs in its own coroutine after the click, so the new value
        // arrives later.
        rule.waitUntil(20_000) { (runBlocking { server.getUserSettings() } as? ApiResult.Success)?.data?.autoplayNextEpisode == true }
        scenario.close()
    }
}
