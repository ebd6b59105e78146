/*
 * Shows one chat message's text inside a card column; assistant text has markdown asterisks
 * cleaned up and uses a smaller type style than user text.
 */
package com.example.aiagent

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ChatCardContent(private val isUser: Boolean, private val msg: Message) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(card: ColumnScope) {
        // Assistant replies get two text substitutions before display; user text is shown as is
        val displayText = if (!isUser) {
            // Order matters: "**" is removed before single "*" becomes a bullet, so bold markers
            // vanish instead of turning into two bullets.
            msg.content
                .replace("**", "")
                .replace("*", "•")
        } else msg.content
        Text(
            text = displayText,
            modifier = Modifier.padding(8.dp),
            style = if (isUser) MaterialTheme.typography.bodyLarge else MaterialTheme.typography.bodyMedium
        )
    }
}
