/*
 * Runs a chat client and a file browser together on one Compose screen. chat posts the whole
 * conversation as JSON to the server URL from resources and returns the first choice's message
 * text; on any failure it returns the exception's text, so callers always get a string. ChatScreen
 * keeps the conversation in a snapshot list and appends each reply when its coroutine finishes.
 * FileScreen browses the app's external files directory and shares its edit and analysis state
 * with a per-file menu, and those flags drive the progress bar and two dialogs.
 */
package com.example.aiagent

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.net.URL
import kotlinx.coroutines.*
import org.json.JSONObject

class Message(val role: String, val content: String)

/**
 * Runs on the IO dispatcher and sends a body of the form {"messages":[{"role":…,"content":…}]}; a
 * bad URL, a network error or a reply without a choices array all end in getOrElse.
 */
suspend fun chat(context: Context, messages: List<Message>) = withContext(Dispatchers.IO) {
    runCatching {
        with(URL(context.getString(R.string.server_url)).openConnection()) {
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            val body = mapOf("messages" to messages.map { mapOf("role" to it.role, "content" to it.content) })
            getOutputStream().write("${JSONObject(body)}".toByteArray())
            JSONObject(getInputStream().reader().readText()).getJSONArray("choices")
                .getJSONObject(0).getJSONObject("message").getString("content")
        }
    }.getOrElse { "$it" }
}

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                Column {
                    ChatScreen()
                    FileScreen()
                }
            }
        }
    }
}

@Composable
fun ChatScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val messages = remember { mutableStateListOf<Message>() }
    var input by remember { mutableStateOf("") }
    Column(Modifier.fillMaxHeight(.5f).padding(8.dp)) {
        // reverseLayout paired with asReversed keeps item 0 as the newest message, so the list
        // starts at the bottom and new replies stay in view.
        LazyColumn(Modifier.weight(1f), reverseLayout = true) {
            items(messages.size) { ChatItemContent(messages.asReversed())(this, it) }
        }
        Row {
            TextField(input, { input = it }, Modifier.weight(1f))
            Button({
                // Blank input is ignored. The user message is added before the snapshot, so the
                // request includes it, and toList freezes the history so messages added while
                // waiting don't change what was sent.
                if (input.isNotBlank()) {
                    messages += Message("user", input)
                    input = ""
                    scope.launch { messages += Message("assistant", chat(context, messages.toList())) }
                }
            }) { Text("Send") }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FileScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The current folder and the edited file both start at the app's external files directory,
    // which must be available or !! throws.
    val (currentDir, editingFile) = remember { List(2) { mutableStateOf(context.getExternalFilesDir(null)!!) } }
    val (editText, analysisResult) = remember { List(2) { mutableStateOf("") } }
    val (showEditDialog, isAnalyzing, showAnalysisDialog) = remember { List(3) { mutableStateOf(false) } }
    Column {
        if (isAnalyzing.value) LinearProgressIndicator()
        LazyColumn {
            val parent = currentDir.value.parentFile
            if (parent != null) item { FileItemContent(parent, currentDir)(this) }
            // A null listing counts as empty, and sorted orders entries by path; exists then skips
            // entries removed after the listing was read.
            items(currentDir.value.listFiles().orEmpty().sorted()) { file ->
                val showMenu = remember { mutableStateOf(false) }
                if (file.exists()) {
                    Text(
                        file.name + if (file.isDirectory) "/" else "",
                        Modifier.fillMaxWidth().combinedClickable(onLongClick = { showMenu.value = true }) {
                            // Tapping a folder opens it and tapping a file opens its menu; a long
                            // press opens the menu for either.
                            if (file.isDirectory) currentDir.value = file else showMenu.value = true
                        }.padding(16.dp)
                    )
                    DropdownMenu(showMenu.value, { showMenu.value = false }) {
                        FileMenuContent(file, scope, editText, editingFile, showEditDialog, showMenu, isAnalyzing, context, analysisResult, showAnalysisDialog)(this)
                    }
                }
            }
        }
    }
    // Save writes the edited text over editingFile before closing; Cancel or dismissing closes
    // without writing.
    if (showEditDialog.value) AlertDialog(
        { showEditDialog.value = false },
        { TextButton({ editingFile.value.writeText(editText.value); showEditDialog.value = false }) { Text("Save") } },
        dismissButton = { TextButton({ showEditDialog.value = false }) { Text("Cancel") } },
        text = { TextField(editText.value, { editText.value = it }) }
    )
    if (showAnalysisDialog.value) AlertDialog(
        { showAnalysisDialog.value = false },
        { TextButton({ showAnalysisDialog.value = false }) { Text("Close") } },
        text = { Text(analysisResult.value) }
    )
}
