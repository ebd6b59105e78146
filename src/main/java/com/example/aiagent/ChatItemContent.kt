/*
 * Builds one row of a lazy chat list: it takes the message at the given index, colors a full-width
 * card by whether the role is "user", and passes the card's column scope to ChatCardContent to
 * draw the text.
 */
package com.example.aiagent

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ChatItemContent(private val items: List<Message>) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val msg = items[index]
        // Any role other than exactly "user", including different casing, gets the assistant
        // styling.
        val isUser = msg.role == "user"
        Card(modifier = Modifier
            .fillMaxWidth()
            .padding(
                vertical = 4.dp
            ), colors = CardDefaults.cardColors(
            containerColor = if (isUser) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.secondaryContainer
        ), content = { ChatCardContent(isUser, msg)(this) })
    }
}
