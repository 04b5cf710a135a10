package colors

import androidx.compose.ui.graphics.Color

// Gradient ends of the detail screen's action buttons; the remove action is red.
val ButtonColorStart = Color(0xFF4A4A52)
val ButtonColorEnd = Color(0xFF2E2E34)
val RemoveButtonColorStart = Color(0xFFE53935)
val RemoveButtonColorEnd = Color(0xFFB71C1C)
