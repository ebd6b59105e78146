package com.example.aiagent

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Body of one chat card. isUser picks the text style and whether the assistant substitutions run.
 */
class ChatCardContent(private val isUser: Boolean, private val msg: Message) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(card: ColumnScope) {
        // Assistant replies get two text substitutions before display; user text is shown as is
        val displayText = if (!isUser) {
            // The two replacements run in this order, so the second sees the output of the first.
            // Swapping them can change the result when the patterns overlap.
            msg.content
                .replace(`LiveLiterals$MainActivityKt`.`String$arg_0$call_replace$$$this$call_replace$branch$if$val_displayText$fun_$anonymous$$arg_5$call_Card$fun_$anonymous$$arg_3$call_items$fun_$anonymous$$arg_8$call_LazyColumn$fun_$anonymous$$arg_3$call_Column$fun_ChatScreen`(), `LiveLiterals$MainActivityKt`.`String$arg_1$call_replace$$$this$call_replace$branch$if$val_displayText$fun_$anonymous$$arg_5$call_Card$fun_$anonymous$$arg_3$call_items$fun_$anonymous$$arg_8$call_LazyColumn$fun_$anonymous$$arg_3$call_Column$fun_ChatScreen`())
                .replace(`LiveLiterals$MainActivityKt`.`String$arg_0$call_replace$branch$if$val_displayText$fun_$anonymous$$arg_5$call_Card$fun_$anonymous$$arg_3$call_items$fun_$anonymous$$arg_8$call_LazyColumn$fun_$anonymous$$arg_3$call_Column$fun_ChatScreen`(), `LiveLiterals$MainActivityKt`.`String$arg_1$call_replace$branch$if$val_displayText$fun_$anonymous$$arg_5$call_Card$fun_$anonymous$$arg_3$call_items$fun_$anonymous$$arg_8$call_LazyColumn$fun_$anonymous$$arg_3$call_Column$fun_ChatScreen`())
        } else msg.content
        // The padding sits on the Text inside the card. User text uses bodyLarge and assistant
        // text uses bodyMedium.
        Text(
            text = displayText,
            modifier = Modifier.padding(`LiveLiterals$MainActivityKt`.`Int$$$this$call_$get_dp$$arg_0$call_padding$arg_1$call_Text$fun_$anonymous$$arg_5$call_Card$fun_$anonymous$$arg_3$call_items$fun_$anonymous$$arg_8$call_LazyColumn$fun_$anonymous$$arg_3$call_Column$fun_ChatScreen`().dp),
            style = if (isUser) MaterialTheme.typography.bodyLarge else MaterialTheme.typography.bodyMedium
        )
    }
}
