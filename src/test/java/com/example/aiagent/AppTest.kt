/*
 * Robolectric UI tests drive MainActivity through the Compose rule and find nodes by their visible
 * text. Each test seeds files with file, then clicks through the chat, browse, edit, share, delete
 * or analyze flow and checks the screen, the file contents, the started intent or the latest
 * toast.
 */
package com.example.aiagent

import android.content.Intent
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Creates parent folders, writes "hello world", then recreates the activity so the rebuilt
     * list shows the new entry.
     */
    private fun file(path: String) = File(rule.activity.getExternalFilesDir(null), path)
        .apply { parentFile!!.mkdirs(); writeText("hello world"); rule.activityRule.scenario.recreate() }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Polls for up to 5000 ms for any node whose text contains the string, since replies arrive
     * from a coroutine.
     */
    private fun waitFor(text: String) = rule.waitUntil(5000) { rule.onAllNodesWithText(text, true).fetchSemanticsNodes().any() }

    @Test
    fun startShowsChatAndFiles() {
        click("Send")
        click("..")
    }

    @Test
    fun chatSkipsBlankAndShowsReply() {
        click("Send")
        // The first scrollable node is the chat list, and a blank send must leave it without
        // children.
        rule.onAllNodes(hasScrollAction())[0].onChildren().assertCountEquals(0)
        rule.onNode(hasSetTextAction()).performTextInput("**hi** you")
        click("Send")
        waitFor("hi you\n• words: 2")
    }

    @Test
    fun browseOpensFolderAndGoesUp() {
        file("docs/a.txt")
        click("docs/")
        click("a.txt")
        click("..")
        click("docs/")
    }

    @Test
    fun editSavesOrCancels() {
        val note = file("note.txt")
        // The first pass cancels its change and the second saves, so only "new" may end up in the
        // file.
        for (text in listOf("lost", "new")) {
            click("note.txt")
            click("Edit")
            waitFor("hello world")
            rule.onNodeWithText("hello world").performTextReplacement(text)
            click(if (text == "new") "Save" else "Cancel")
        }
        assertEquals("new", note.readText())
    }

    @Test
    fun shareStartsChooserWithContentUri() {
        file("s.txt")
        click("s.txt")
        click("Share")
        // The started activity is the share chooser, and the send intent it wraps carries the
        // file's content URI.
        val send = shadowOf(rule.activity).nextStartedActivity.extras!!.get(Intent.EXTRA_INTENT) as Intent
        assertEquals("content://com.example.aiagent.fileprovider/files/s.txt", "${send.extras!!.get(Intent.EXTRA_STREAM)}")
    }

    @Test
    fun deleteRemovesFolder() {
        file("full/in.txt")
        // A long press is needed because tapping a folder opens it instead of its menu.
        rule.onNodeWithText("full/").performTouchInput { longClick() }
        click("Delete")
        assertEquals("Deleted full", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("full/").assertDoesNotExist()
    }

    @Test
    fun analyzeShowsAnswerForTxtOnly() {
        file("a.txt")
        file("b.md")
        click("a.txt")
        click("Analyze")
        waitFor("hello world\n* words: 5")
        click("Close")
        click("b.md")
        rule.onNodeWithText("Analyze").assertDoesNotExist()
    }
}
