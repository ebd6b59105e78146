/*
 * Draws the ".." entry of a lazy file list; tapping it runs FileItemClick, which writes the parent
 * directory into the shared currentDir state so readers of that state move up one folder.
 */
package com.example.aiagent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.File

class FileItemContent(private val parent: File, private val currentDir: MutableState<File>) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        val text = ".."
        val onClick = FileItemClick(parent, currentDir)
        Text(
            text = text,
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(16.dp)
        )
    }
}

class FileItemClick(private val parent: File, private val currentDir: MutableState<File>) : () -> Unit {
    override fun invoke() {
        // The parent is fixed when the object is built, so an instance kept past a directory
        // change still points at the old parent.
        currentDir.value = parent
    }
}
