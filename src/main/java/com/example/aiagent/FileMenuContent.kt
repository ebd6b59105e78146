/*
 * Builds a file's dropdown menu and the actions behind its entries. Every action first closes the
 * menu through showMenuState. Edit and analyze read the file on the IO dispatcher inside the given
 * coroutine scope and publish their results through the shared states passed in. Share hands the
 * file to other apps through a FileProvider URI, and delete removes it and reports the outcome in
 * a toast.
 */
package com.example.aiagent

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileMenuContent(
    private val file: File,
    private val scope: CoroutineScope,
    private val editTextState: MutableState<String>,
    private val editingFileState: MutableState<File>,
    private val showEditDialogState: MutableState<Boolean>,
    private val showMenuState: MutableState<Boolean>,
    private val isAnalyzingState: MutableState<Boolean>,
    private val context: Context,
    private val analysisResultState: MutableState<String>,
    private val showAnalysisDialogState: MutableState<Boolean>
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(dropdown: ColumnScope) {
        // Editing is offered for regular files only
        if (!file.isDirectory) {
            DropdownMenuItem(text = { Text("Edit") }, onClick = FileMenuEdit(scope, file, editTextState, editingFileState, showEditDialogState, showMenuState))
        }
        val ext = file.extension.lowercase()
        // Analysis is offered for one file type and only while no analysis is running
        if (ext == "txt" && !isAnalyzingState.value) {
            DropdownMenuItem(text = { Text("Analyze") }, onClick = FileMenuAnalyze(context, scope, showMenuState, isAnalyzingState, file, analysisResultState, showAnalysisDialogState))
        }
        DropdownMenuItem(text = { Text("Share") }, onClick = FileMenuShare(file, context, showMenuState))
        DropdownMenuItem(text = { Text("Delete") }, onClick = FileMenuDelete(file, context, showMenuState))
    }
}

class FileMenuEdit(
    val scope: CoroutineScope,
    val file: File,
    val editTextState: MutableState<String>,
    val editingFileState: MutableState<File>,
    val showEditDialogState: MutableState<Boolean>,
    val showMenuState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMenuState.value = false
        scope.launch {
            editTextState.value = withContext(Dispatchers.IO) { file.readText() }
            // The text is loaded before the file and the dialog flag are set, so when
            // showEditDialogState turns true the text and target file are already in place; if
            // readText throws, the flag is never set.
            editingFileState.value = file
            showEditDialogState.value = true
        }
    }
}

class FileMenuAnalyze(
    val context: Context,
    val scope: CoroutineScope,
    val showMenuState: MutableState<Boolean>,
    val isAnalyzingState: MutableState<Boolean>,
    val file: File,
    val analysisResultState: MutableState<String>,
    val showAnalysisDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMenuState.value = false
        // The flag is set before the coroutine starts, so the Analyze entry is hidden at once and
        // cannot start a second analysis from this menu while one is running.
        isAnalyzingState.value = true
        scope.launch {
            val text = withContext(Dispatchers.IO) { file.readText() }
            // The whole file text is sent as a single user message after a fixed prompt, and the
            // reply from chat becomes the result shown once the dialog flag is set.
            analysisResultState.value = chat(context, listOf(Message("user", "Analyze this file:\n$text")))
            isAnalyzingState.value = false
            showAnalysisDialogState.value = true
        }
    }
}

class FileMenuShare(val file: File, val context: Context, val showMenuState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMenuState.value = false
        // The authority is the package name plus ".fileprovider"; it must match a provider
        // declared for the app, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, uri)
        // The read-URI grant lets the receiving app open the content URI; the chooser is shown
        // with no title.
        context.startActivity(Intent.createChooser(send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), null))
    }
}

class FileMenuDelete(val file: File, val context: Context, val showMenuState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMenuState.value = false
        // deleteRecursively also removes directory contents, and a false result can still leave
        // part of a tree deleted.
        val text = if (file.deleteRecursively()) "Deleted " else "Could not delete "
        Toast.makeText(context, text + file.name, Toast.LENGTH_SHORT).show()
    }
}
